/*
 * Generates one view binding Java source for each layout XML found under the resource directory's
 * layout and layout-qualified folders. main first gathers the layouts by file name. A first pass
 * then drops from the bound set each layout whose tree names an app view class that has a source
 * file but no compiled copy. A second pass collects the id'd views of each remaining layout with
 * collect and writes the class text that source builds. The bound set must be complete before the
 * second pass, because collect types an include by whether its layout gets a binding.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * View binding, as the Android Gradle plugin's viewBinding option generates it: one class per layout of the
 * app (layout foo_bar.xml -> FooBarBinding) with a field per view that has an android:id, getRoot(),
 * inflate(...) and bind(View). A layout naming one of the app's view classes that is not compiled (on
 * src/build/not-compiled.txt) gets no binding until it is. Run by the build:
 * java ViewBindingGen.java res-dir out-dir package app-source-dir compiled-source-dir
 */
public class ViewBindingGen {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // args[1] is the output root and args[2] the package, whose dots become directories, so
        // package a.b is written into out/a/b.
        File res = new File(args[0]), out = new File(args[1], args[2].replace('.', '/'));
        out.mkdirs();
        Map<String, File> layouts = new LinkedHashMap<>();
        // Matches folders named layout or layout- plus qualifiers; a resource path that is not a
        // readable directory yields null and ends the run with no file written.
        File[] dirs = res.listFiles((d, n) -> n.equals("layout") || n.startsWith("layout-"));
        if (dirs == null) return;
        for (File dir : dirs) {
            File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
            // Keyed by file name without .xml, so foo.xml in both layout and layout-land makes one
            // entry, and putIfAbsent keeps the file from whichever folder listFiles returned
            // first.
            if (files != null) for (File f : files) layouts.putIfAbsent(f.getName().replace(".xml", ""), f);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is what lets collect find android:id through getAttributeNS.
        factory.setNamespaceAware(true);
        java.util.Set<String> bound = new java.util.LinkedHashSet<>(layouts.keySet());
        for (Map.Entry<String, File> layout : layouts.entrySet()) {
            Element root = factory.newDocumentBuilder().parse(layout.getValue()).getDocumentElement();
            // Layouts whose root is a layout element are never removed here, so they stay in bound
            // even though the second pass writes nothing for them.
            if (!root.getTagName().equals("layout") && namesUncompiledView(root, new File(args[3]), new File(args[4])))
                bound.remove(layout.getKey());
        }
        for (Map.Entry<String, File> layout : layouts.entrySet()) {
            Element root = factory.newDocumentBuilder().parse(layout.getValue()).getDocumentElement();
            if (root.getTagName().equals("layout")) continue; // data binding layouts: not view binding
            if (namesUncompiledView(root, new File(args[3]), new File(args[4]))) continue;
            String name = className(layout.getKey());
            boolean merge = root.getTagName().equals("merge");
            // A merge root has no single view of its own, so the root is typed as plain View, and
            // the generated inflate binds the parent instead.
            String rootType = merge ? "android.view.View" : viewType(root);
            List<String[]> fields = new ArrayList<>();
            collect(root, fields, bound);
            Files.writeString(new File(out, name + ".java").toPath(),
                    source(args[2], name, layout.getKey(), rootType, merge, fields));
        }
    }

    static boolean namesUncompiledView(Element e, File sources, File compiled) {
        // A generic view tag names its class in the class attribute; any other tag is the class
        // name itself.
        String tag = e.getTagName().equals("view") ? e.getAttribute("class") : e.getTagName();
        // Only dotted names can be the app's own classes, so com.x.MyView is looked up as
        // com/x/MyView.java or .kt under both the source and the compiled directory.
        if (tag.contains(".")) {
            String path = tag.replace('.', '/');
            for (String ext : new String[]{".java", ".kt"})
                if (new File(sources, path + ext).exists() && !new File(compiled, path + ext).exists()) return true;
        }
        // Searches child elements depth-first and stops at the first match.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && namesUncompiledView((Element) n, sources, compiled)) return true;
        return false;
    }

    static String className(String layout) {
        StringBuilder b = new StringBuilder();
        // Skips the empty parts left by doubled or edge underscores, so foo_bar gives
        // FooBarBinding and item__row gives ItemRowBinding.
        for (String part : layout.split("_"))
            if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return b.append("Binding").toString();
    }

    static String fieldName(String id) {
        String c = className(id);
        // Reuses className and strips its suffix, so user_name becomes UserName and then userName;
        // an id with nothing after the slash leaves c empty, and charAt(0) then throws.
        c = c.substring(0, c.length() - "Binding".length());
        return Character.toLowerCase(c.charAt(0)) + c.substring(1);
    }

    static String viewType(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        // A dotted tag is already fully qualified, while bare names map to framework packages:
        // TextView gives android.widget.TextView and WebView gives android.webkit.WebView.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    /** {type, field, id} for each view with an id, includes typed by their layout's binding. */
    static void collect(Element e, List<String[]> fields, java.util.Set<String> layouts) {
        // getAttributeNS yields an empty string when the attribute is absent, which fails both
        // prefix checks below.
        String id = e.getAttributeNS(ANDROID, "id");
        // matches requires the whole tag to equal one of these names, and those elements get no
        // field even when they carry an id.
        boolean view = !e.getTagName().matches("fragment|requestFocus|tag|include-merge");
        if (view && (id.startsWith("@+id/") || id.startsWith("@id/"))) {
            // Takes everything after the first slash, so @+id/title and @id/title both give title.
            String bare = id.substring(id.indexOf('/') + 1);
            String type = viewType(e);
            if (e.getTagName().equals("include")) {
                String included = e.getAttribute("layout").replace("@layout/", "");
                // An include's field is typed as the included layout's binding only while that
                // layout is in bound; otherwise it falls back to View.
                type = layouts.contains(included) ? className(included) : "android.view.View";
            }
            // Ids are compared by bare name, so a repeated id keeps the first view in pre-order,
            // the root included.
            if (fields.stream().noneMatch(f -> f[2].equals(bare))) fields.add(new String[]{type, fieldName(bare), bare});
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) collect((Element) n, fields, layouts);
    }

    static String source(String pkg, String name, String layout, String rootType, boolean merge, List<String[]> fields) {
        StringBuilder s = new StringBuilder();
        // Fields keep collect's order in the declarations, the constructor parameters and bind's
        // final call, and all three must line up.
        s.append("// Generated by src/build/ViewBindingGen.java from res/layout/").append(layout).append(".xml\n");
        s.append("package ").append(pkg).append(";\n\n");
        s.append("public final class ").append(name).append(" implements androidx.viewbinding.ViewBinding {\n");
        s.append("  private final ").append(rootType).append(" rootView;\n");
        for (String[] f : fields) s.append("  public final ").append(f[0]).append(' ').append(f[1]).append(";\n");
        s.append("\n  private ").append(name).append('(').append(rootType).append(" rootView");
        for (String[] f : fields) s.append(", ").append(f[0]).append(' ').append(f[1]);
        s.append(") {\n    this.rootView = rootView;\n");
        for (String[] f : fields) s.append("    this.").append(f[1]).append(" = ").append(f[1]).append(";\n");
        s.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
        // Layout and id constants come from this fixed R class, not from the pkg argument.
        String r = "com.banking.R.layout." + layout;
        if (merge) {
            // For a merge layout the views are inflated straight into parent, and parent becomes
            // the bound root, so parent must not be null.
            s.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
             .append("    inflater.inflate(").append(r).append(", parent);\n    return bind(parent);\n  }\n\n");
        } else {
            s.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater) {\n")
             .append("    return inflate(inflater, null, false);\n  }\n\n");
            // Inflates with attachToParent false so that parent can still supply layout
            // parameters, then adds the root itself when asked.
            s.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
             .append("    android.view.View root = inflater.inflate(").append(r).append(", parent, false);\n")
             .append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        }
        s.append("  public static ").append(name).append(" bind(android.view.View rootView) {\n");
        for (String[] f : fields) {
            String id = "com.banking.R.id." + f[2];
            // Checks the root's own id first, because findChildViewById searches below it; a view
            // that is not found yields null.
            String find = "(rootView.getId() == " + id + " ? rootView : androidx.viewbinding.ViewBindings.findChildViewById(rootView, " + id + "))";
            // For an include field, the found view is bound with the included layout's binding
            // class, and the field is left null when the view is absent.
            if (f[0].endsWith("Binding"))
                s.append("    android.view.View ").append(f[1]).append("View = ").append(find).append(";\n    ")
                 .append(f[0]).append(' ').append(f[1]).append(" = ").append(f[1]).append("View == null ? null : ")
                 .append(f[0]).append(".bind(").append(f[1]).append("View);\n");
            else
                s.append("    ").append(f[0]).append(' ').append(f[1]).append(" = (").append(f[0]).append(") ").append(find).append(";\n");
        }
        // The cast of rootView to rootType happens here, so bind called on a view of another type
        // throws ClassCastException.
        s.append("    return new ").append(name).append("((").append(rootType).append(") rootView");
        for (String[] f : fields) s.append(", ").append(f[1]);
        s.append(");\n  }\n}\n");
        return s.toString();
    }
}
