/*
 * Keeps the finished exams as one JSON array under the key "progress" in the private
 * "examProgress" preferences. save puts the new exam at the front, rewrites the whole array, then
 * calls the save listener and every registered list listener with a freshly parsed list. loadExams
 * joins three fixed personal entries with the cached tests of the clicked state and vehicle type
 * taken from QuestionRepository and AppPreferences. Every listener is called synchronously on the
 * caller's thread.
 */
package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPreferences;
import model.ExamProgress;
import util.GsonProvider;

/**
 * The tests of the chosen state and vehicle type, and the finished exams saved on the device,
 * newest first.
 */
public class ExamProgressRepository {

    public interface ProgressListListener {
        void onProgressListLoaded(List<ExamProgress> list);
    }

    public interface ProgressUpdateListener {
        void onProgressUpdated();
    }

    private static ExamProgressRepository instance;

    /**
     * The application context is kept, so the singleton does not hold on to whichever Activity
     * first asked for it.
     */
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Filled by addListener and emptied by removeListener; each entry is called after every save.
     */
    private final List<ProgressListListener> listeners = new ArrayList<>();

    private ExamProgressRepository(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("examProgress", Context.MODE_PRIVATE);
    }

    public static synchronized ExamProgressRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ExamProgressRepository(context);
        }
        return instance;
    }

    /**
     * The personal sets first, then the cached tests of the clicked state and vehicle type, each
     * with the answers of its latest saved exam.
     */
    public void loadExams(ProgressListListener listener) {
        List<ExamProgress> tests = new ArrayList<>();
        // These three always lead the list in this order and carry only an id, a name and the
        // "Personalized" category.
        tests.add(personal("FAVORITE", "Favorites"));
        tests.add(personal("CHALLENGE_BANK", "Challenge Bank"));
        tests.add(personal("MANUAL", "Driver's Manual"));
        AppPreferences preferences = AppPreferences.getInstance(context);
        List<ExamProgress> saved = readAll();
        // When no tests have been downloaded, getCachedExams returns an empty list and only the
        // three personal entries are returned.
        for (ExamProgress test : QuestionRepository.getInstance().getCachedExams(context)) {
            if (preferences.getClickedState().equals(test.getState())
                    && preferences.getClickedVehicleType().equals(test.getType())) {
                // saved is newest first, so the first id match is the latest attempt and break
                // stops there. For example, saving A, then B, then A again leaves [A2, B, A1], and
                // A receives A2's answers.
                for (ExamProgress done : saved) {
                    if (test.getId().equals(done.getId())) {
                        test.setAnswers(done.getQuestionList());
                        break;
                    }
                }
                tests.add(test);
            }
        }
        listener.onProgressListLoaded(tests);
    }

    public void getAllProgress(ProgressListListener listener) {
        listener.onProgressListLoaded(readAll());
    }

    public void save(ExamProgress progress, ProgressUpdateListener listener) {
        List<ExamProgress> all = readAll();
        all.add(0, progress);
        // The whole list is written again on each save, so the stored array grows by one entry per
        // finished exam.
        prefs.edit().putString("progress", GsonProvider.getGson().toJson(all)).commit();
        listener.onProgressUpdated();
        for (ProgressListListener registered : listeners) {
            // Each listener gets its own parsed list, so a change one listener makes is not seen
            // by another.
            registered.onProgressListLoaded(readAll());
        }
    }

    /**
     * Hands the saved exams to the listener now and after each save.
     */
    public void addListener(ProgressListListener listener) {
        listeners.add(listener);
        // The listener is called once before addListener returns, and again after each later save.
        getAllProgress(listener);
    }

    public void removeListener(ProgressListListener listener) {
        listeners.remove(listener);
    }

    private List<ExamProgress> readAll() {
        // The "[]" default gives an empty list before the first save; a stored "null" parses to
        // null, which the next line turns into an empty list.
        List<ExamProgress> all = GsonProvider.getGson().fromJson(prefs.getString("progress", "[]"),
                new TypeToken<List<ExamProgress>>() {}.getType());
        return all == null ? new ArrayList<ExamProgress>() : all;
    }

    private static ExamProgress personal(String id, String name) {
        ExamProgress test = new ExamProgress();
        test.setTestId(id);
        test.setTestName(name);
        test.setCategory("Personalized");
        return test;
    }
}
