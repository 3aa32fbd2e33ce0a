package repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;
import links.LinkGroup;
import model.ExamProgress;
import model.Question;
import network.ApiClient;
import response.AppVersionResponse;
import util.GsonProvider;

/**
 * The question bank as the exam server serves it: app configuration, all tests, the questions of
 * the clicked test, and the About screen's link groups.
 */
public class QuestionRepository {

    private static final String PATH = "/v5/driving-app/";
    private static QuestionRepository instance;

    public static synchronized QuestionRepository getInstance() {
        if (instance == null) {
            instance = new QuestionRepository();
        }
        return instance;
    }

    /**
     * Stores the app configuration and returns its status, or SERVER_NOT_AVAILABLE /
     * UNKNOWN_HOST when the server cannot be reached.
     */
    public String syncQuestions(Context ctx) throws IOException {
        try {
            String body = ApiClient.post(ctx, ApiClient.baseUrl() + PATH + "config", "");
            AppVersionResponse config = GsonProvider.getGson().fromJson(body, AppVersionResponse.class);
            AppPreferences.getInstance(ctx).setAppConfiguration(body);
            return config.getStatus();
        } catch (ConnectException e) {
            return "SERVER_NOT_AVAILABLE";
        } catch (UnknownHostException e) {
            return "UNKNOWN_HOST";
        }
    }

    /**
     * Downloads all tests, stores them, and returns the questions of all tests.
     */
    public List<Question> fetchQuestions(Context ctx) throws IOException {
        String body = ApiClient.post(ctx, ApiClient.baseUrl() + PATH + "exams", "");
        List<Question> questions = new ArrayList<>();
        for (JsonElement test : JsonParser.parseString(body).getAsJsonArray()) {
            List<Question> part = GsonProvider.getGson().fromJson(test.getAsJsonObject().get("questions"),
                    new TypeToken<List<Question>>() {}.getType());
            if (part != null) {
                questions.addAll(part);
            }
        }
        AppPreferences.getInstance(ctx).setAllExams(body);
        return questions;
    }

    public List<ExamProgress> getCachedExams(Context ctx) {
        String json = AppPreferences.getInstance(ctx).getAllExams();
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<ExamProgress> exams = GsonProvider.getGson().fromJson(json, new TypeToken<List<ExamProgress>>() {}.getType());
        return exams == null ? new ArrayList<ExamProgress>() : exams;
    }

    /**
     * The questions of the clicked state, vehicle type and test id (FAVORITE and CHALLENGE_BANK
     * included; the session tells the server whose).
     */
    public List<Question> loadQuestions(Context ctx) throws IOException {
        AppPreferences prefs = AppPreferences.getInstance(ctx);
        String query = "state=" + URLEncoder.encode(prefs.getClickedState(), "UTF-8")
                + "&type=" + URLEncoder.encode(prefs.getClickedVehicleType(), "UTF-8")
                + "&test=" + URLEncoder.encode(prefs.getClickedTestId(), "UTF-8");
        String body = ApiClient.post(ctx, ApiClient.baseUrl() + PATH + "questions", query);
        List<Question> questions = GsonProvider.getGson().fromJson(body, new TypeToken<List<Question>>() {}.getType());
        return questions == null ? new ArrayList<Question>() : questions;
    }

    public List<LinkGroup> loadLinks(Context ctx) throws IOException {
        String body = ApiClient.post(ctx, ApiClient.baseUrl() + PATH + "links", "");
        List<LinkGroup> groups = GsonProvider.getGson().fromJson(body, new TypeToken<List<LinkGroup>>() {}.getType());
        return groups == null ? new ArrayList<LinkGroup>() : groups;
    }
}
