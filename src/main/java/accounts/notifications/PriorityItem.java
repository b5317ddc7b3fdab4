/*
 * An index range with a count and an order value. Its natural ordering sorts ascending by order
 * alone, so items with equal order compare as equal whatever their indexes or count.
 */
package accounts.notifications;

public class PriorityItem implements Comparable<PriorityItem> {
    public int lowIndex;
    public int highIndex;
    public int count;
    public int order;

    public PriorityItem(int lowIndex, int highIndex, int count, int order) {
        this.lowIndex = lowIndex;
        this.highIndex = highIndex;
        this.count = count;
        this.order = order;
    }

    /**
     * A single index sets both ends of the range, giving a one-position range.
     */
    public PriorityItem(int low_high, int count, int order) {
        this.lowIndex = low_high;
        this.highIndex = low_high;
        this.count = count;
        this.order = order;
    }

    @Override
    public int compareTo(PriorityItem second) {
        return Integer.compare(order, second.order);
    }
}
