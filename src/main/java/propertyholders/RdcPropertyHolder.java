package propertyholders;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;

/**
 * Remote deposit properties: the stored capture settings ("RDCSettings", shared with the capture
 * screens), the name and version of the app that generates the check images, and the bounds of
 * the last front image.
 */
public class RdcPropertyHolder implements PropertyHolder {

    public SharedPreferences settings;
    public String imageGenerator;
    public String imageGeneratorVersion;
    public Rect checkRect;

    @Override
    public void init(Context applicationContext) {
        settings = applicationContext.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE);
        imageGenerator = applicationContext.getPackageName();
        try {
            imageGeneratorVersion = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            imageGeneratorVersion = "";
        }
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    public String getImageGenerator() {
        return imageGenerator;
    }

    public String getImageGeneratorVersion() {
        return imageGeneratorVersion;
    }

    public Rect getCheckRect() {
        return checkRect;
    }

    public void setCheckRect(Rect checkRect) {
        this.checkRect = checkRect;
    }
}
