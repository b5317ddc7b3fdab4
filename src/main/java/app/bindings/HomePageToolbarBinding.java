/*
 * Binds the home page toolbar layout: an AppBarLayout holding a Toolbar, a title area, a logo,
 * settings and logout icons, and an included notification badge. inflate creates
 * R.layout.homepage_toolbar and delegates to bind. bind checks eight required children in order
 * and throws a NullPointerException naming the first missing id. The badge goes through
 * NotificationBadgeBinding.bind, which binds its counter through SingleTextBinding.bind, so a
 * failure anywhere in that chain surfaces from this bind.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class HomePageToolbarBinding {
  @NonNull
  public final AppBarLayout rootView;

  /**
   * Holds the view with id account_details_toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView logoutIcon;

  @NonNull
  public final NotificationBadgeBinding notificationBadge;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final ConstraintLayout toolbarConstraintLayout;

  @NonNull
  public final ImageView toolbarLogoImage;

  @NonNull
  public final TextView toolbarTitle;

  public HomePageToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull Toolbar toolbar, @NonNull ImageView logoutIcon,
      @NonNull NotificationBadgeBinding notificationBadge, @NonNull ImageView settingsIcon,
      @NonNull FrameLayout titleLayout, @NonNull ConstraintLayout toolbarConstraintLayout,
      @NonNull ImageView toolbarLogoImage, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.logoutIcon = logoutIcon;
    this.notificationBadge = notificationBadge;
    this.settingsIcon = settingsIcon;
    this.titleLayout = titleLayout;
    this.toolbarConstraintLayout = toolbarConstraintLayout;
    this.toolbarLogoImage = toolbarLogoImage;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static HomePageToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params during inflation even when not attaching. attachToParent true
    // requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.homepage_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // With several views missing, only the earliest in this sequence is named, since the first
      // failing check breaks out of the block.
      id = R.id.account_details_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.logout_icon;
      ImageView logoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (logoutIcon == null) {
        break missingId;
      }

      id = R.id.notification_badge_layout;
      View notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }
      // If the badge layout lacks counter or message_icon, NotificationBadgeBinding.bind throws
      // its own NullPointerException here. The message then names that inner id rather than
      // notification_badge_layout.
      NotificationBadgeBinding binding_notificationBadge = NotificationBadgeBinding.bind(notificationBadge);

      id = R.id.settings_icon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.title_layout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbarConstraintLayout;
      ConstraintLayout toolbarConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarConstraintLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_logo_image;
      ImageView toolbarLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogoImage == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast only after all eight views are found. A root that is not an AppBarLayout
      // fails here with ClassCastException.
      return new HomePageToolbarBinding((AppBarLayout) rootView, toolbar,
          logoutIcon, binding_notificationBadge, settingsIcon, titleLayout, toolbarConstraintLayout,
          toolbarLogoImage, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
