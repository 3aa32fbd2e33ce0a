package links;

/**
 * One link: a title, an icon URL and the page it opens.
 */
public class LinkItem {

    private String title;
    private String imageUrl;
    private String url;

    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getUrl() { return url; }
}
