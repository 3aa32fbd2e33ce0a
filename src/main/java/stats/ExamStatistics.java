/*
 * Holds a finished exam's question ids grouped by outcome, with its category and time taken, and
 * turns them into the JSON that is uploaded.
 */
package stats;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.GsonProvider;

/**
 * A finished exam's question ids by outcome, as uploaded to the server. Category two holds the
 * correctly answered ids; answered ids hold every question of the exam.
 */
public class ExamStatistics {
    private List<String> categoryOneIds = new ArrayList<>();
    private List<String> categoryTwoIds = new ArrayList<>();
    private List<String> categoryThreeIds = new ArrayList<>();
    private List<String> answeredIds = new ArrayList<>();
    /**
     * Gson skips transient fields, so these two lists are left out of toJson and are read only
     * through the comma-joined getters.
     */
    private transient List<String> flaggedIds = new ArrayList<>();
    private transient List<String> challengeIds = new ArrayList<>();
    private String examCategory;
    private String timeTaken;

    public void setCategoryOneIds(List<String> ids) { categoryOneIds = ids; }
    public void setCategoryTwoIds(List<String> ids) { categoryTwoIds = ids; }
    public void setCategoryThreeIds(List<String> ids) { categoryThreeIds = ids; }
    public void setAnsweredIds(List<String> ids) { answeredIds = ids; }
    public void setFlaggedIds(List<String> ids) { flaggedIds = ids; }
    public void setChallengeIds(List<String> ids) { challengeIds = ids; }
    public void setExamCategory(String examCategory) { this.examCategory = examCategory; }
    public void setTimeTaken(String timeTaken) { this.timeTaken = timeTaken; }

    /**
     * Percent of the exam's questions answered correctly, rounded.
     */
    public double getScore() {
        // An exam with no answered ids scores 0, which avoids dividing by zero.
        if (answeredIds.isEmpty()) {
            return 0;
        }
        // For example, 7 correct out of 9 answered gives 700.0 / 9 = 77.78, which rounds to 78.
        return Math.round(100.0 * categoryTwoIds.size() / answeredIds.size());
    }

    public String getBookmarkedIds() { return TextUtils.join(",", flaggedIds); }

    public String getChallengeBankIds() { return TextUtils.join(",", challengeIds); }

    public JSONObject toJson() throws JSONException {
        // A default Gson leaves out null fields, so an unset category or time taken is missing
        // from the JSON rather than written as null.
        return new JSONObject(GsonProvider.getGson().toJson(this));
    }
}
