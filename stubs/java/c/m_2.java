// Stand-in for Play Billing item details: plain fields, so the app can cache them as JSON (Gson)
// and read them back. The stand-in store fills in a placeholder price.
package c;

public class m_2 {
    String productId;
    String type;
    String title;
    String price;

    m_2(String productId, String type, String title, String price) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
