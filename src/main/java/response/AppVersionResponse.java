package response;

import java.util.List;

/**
 * The app configuration from the server: latest version code, in-app item ids and status.
 */
public class AppVersionResponse {

    private int version;
    private List<String> items;
    private String status;

    public int getVersion() { return version; }
    public List<String> getItems() { return items; }
    public String getStatus() { return status; }
}
