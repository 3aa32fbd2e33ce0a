package links;

import java.util.List;

/**
 * A named group of links on the About screen.
 */
public class LinkGroup {

    private String name;
    private List<LinkItem> items;

    public String getName() { return name; }
    public List<LinkItem> getItems() { return items; }
}
