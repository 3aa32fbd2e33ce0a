/*
 * Sends each account and statistics operation to the server's user path as a form-encoded query
 * string, then parses the reply with the shared Gson into an EmailRequest. The two sign-in
 * operations go through signIn, which saves the reply's session in AppPreferences when the reply
 * has no error. Sign-up, password, reset and statistics calls leave the stored session unchanged.
 * One instance is shared through getInstance.
 */
package network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;

import app.prefs.AppPreferences;
import model.EmailRequest;
import util.GsonProvider;

/**
 * The app's account and statistics calls to the exam server's user endpoint.
 */
public class HttpClientHolder {

    private static final String USER_PATH = "/v5/driving-app/user";
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create one.
     */
    private static HttpClientHolder instance;

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    public EmailRequest login(Context ctx, String email, String password) throws IOException {
        // Goes through signIn, so a successful reply replaces the stored session; signUp does not,
        // which is why AppTest.signIn logs in right after signing up.
        return signIn(ctx, "op=login&email=" + enc(email) + "&password=" + enc(password));
    }

    /**
     * Signs in with a Google or Facebook token; the server creates the account from nameParts
     * ("given|family") when the email is new.
     */
    public EmailRequest loginWithExtra(Context ctx, String email, String token, String nameParts) throws IOException {
        return signIn(ctx, "op=social&email=" + enc(email) + "&token=" + enc(token) + "&name=" + enc(nameParts));
    }

    public EmailRequest signUp(Context ctx, String email, String password, String fullName) throws IOException {
        return call(ctx, "op=signup&email=" + enc(email) + "&password=" + enc(password) + "&name=" + enc(fullName));
    }

    public EmailRequest updatePassword(Context ctx, String currentPassword, String newPassword) throws IOException {
        return call(ctx, "op=password&current=" + enc(currentPassword) + "&new=" + enc(newPassword));
    }

    public EmailRequest resetPassword(Context ctx, String email) throws IOException {
        return call(ctx, "op=reset&email=" + enc(email));
    }

    public EmailRequest setExamStatistics(Context ctx, String examCode, String json) throws IOException {
        return call(ctx, "op=statistics&code=" + enc(examCode) + "&data=" + enc(json));
    }

    private EmailRequest signIn(Context ctx, String query) throws IOException {
        EmailRequest reply = call(ctx, query);
        // Gson returns null for an empty body, and TextUtils.isEmpty treats a null or empty error
        // as success, so only a parsed reply without an error stores its session.
        if (reply != null && TextUtils.isEmpty(reply.getError())) {
            AppPreferences.getInstance(ctx).setPsd(reply.getSession());
        }
        return reply;
    }

    private EmailRequest call(Context ctx, String query) throws IOException {
        String body = ApiClient.post(ctx, ApiClient.baseUrl() + USER_PATH, query);
        return GsonProvider.getGson().fromJson(body, EmailRequest.class);
    }

    private static String enc(String s) throws IOException {
        // A null value becomes an empty one, so the key is still sent, for example "email=".
        // Spaces become '+' and reserved characters are escaped: "a b&c" gives "a+b%26c". The
        // declared IOException covers UnsupportedEncodingException.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
