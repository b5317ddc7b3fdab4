/*
 * A node of a string-keyed tree: each node holds an optional value and a table of named children,
 * which callers walk and extend one name at a time.
 */
package analytics;

import java.util.Hashtable;

public class TreeNode {
    public Object value = null;
    /**
     * Hashtable rejects null, so a null name or node makes these methods throw.
     */
    public Hashtable<String, TreeNode> children = new Hashtable<String, TreeNode>();

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public TreeNode getChild(String name) {
        return children.get(name);
    }

    /**
     * A child already under the same name is replaced.
     */
    public void putChild(String name, TreeNode node) {
        children.put(name, node);
    }

    @Override
    public synchronized String toString() {
        String result = "";
        if (value != null) {
            result = value.toString();
        }

        // The value's text follows Object's class-and-hash string with no separator; a null value
        // adds nothing.
        return super.toString() + result;
    }
}
