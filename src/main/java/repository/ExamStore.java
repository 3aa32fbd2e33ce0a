package repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.Question;

/**
 * Holds the running exam's questions by id. Listeners are answered on the main thread, so callers
 * on a worker thread may hand the questions in.
 */
public class ExamStore {

    public interface ExamStoreListener {
        void onQuestionsLoaded(Map<Integer, Question> map);
    }

    private static ExamStore instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Question> questions = new LinkedHashMap<>();

    public static synchronized ExamStore getInstance(Context context) {
        if (instance == null) {
            instance = new ExamStore();
        }
        return instance;
    }

    /**
     * Stores the questions by their ids and hands them to the listener.
     */
    public void setQuestions(ExamStoreListener listener, List<Question> list) {
        saveQuestions(list);
        loadQuestions(listener);
    }

    /**
     * Numbers the questions 1..n in order, as the exam screen walks them, then stores them.
     */
    public void buildExam(ExamStoreListener listener, List<Question> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setId(i + 1);
            }
        }
        setQuestions(listener, list);
    }

    public void loadQuestions(final ExamStoreListener listener) {
        final Map<Integer, Question> copy;
        synchronized (questions) {
            copy = new LinkedHashMap<>(questions);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQuestionsLoaded(copy);
            }
        });
    }

    public void saveQuestions(List<Question> list) {
        synchronized (questions) {
            questions.clear();
            if (list != null) {
                for (Question question : list) {
                    questions.put(question.getId(), question);
                }
            }
        }
    }
}
