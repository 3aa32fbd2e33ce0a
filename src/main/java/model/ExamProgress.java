package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One test of the bank, or one finished exam of it with its answers keyed by question id.
 */
public class ExamProgress implements ExamCategory, Serializable {
    private String id;
    private String testName;
    private String category;
    private String state;
    private String type;
    private String topics = "";
    private String subject;
    private Date completedAt;
    private String timeTaken;
    private LinkedHashMap<Integer, Answer> answers;

    public String getId() { return id; }
    public void setTestId(String id) { this.id = id; }
    public String getTestName() { return testName; }
    public void setTestName(String testName) { this.testName = testName; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getState() { return state; }
    public String getType() { return type; }
    public String getTopics() { return topics; }
    public String getSubject() { return subject; }
    public void setDateTime(String subject) { this.subject = subject; }
    public Date getDate() { return completedAt; }
    public void setCompletedAt(Date completedAt) { this.completedAt = completedAt; }
    public String getTimeTaken() { return timeTaken; }
    public void setTimeTaken(String timeTaken) { this.timeTaken = timeTaken; }

    public Map<Integer, Answer> getAnswers() { return answers; }

    public void setAnswers(List<Answer> list) {
        answers = new LinkedHashMap<>();
        for (Answer answer : list) {
            answers.put(answer.getQuestionId(), answer);
        }
    }

    public List<Answer> getQuestionList() {
        return answers == null ? new ArrayList<Answer>() : new ArrayList<>(answers.values());
    }

    public int getQuestionCount() { return getQuestionList().size(); }
    public int getCorrect() { return count(2); }
    public int getWrong() { return count(3); }
    public int getSkipped() { return getQuestionCount() - getCorrect() - getWrong(); }

    private int count(int status) {
        int n = 0;
        for (Answer a : getQuestionList()) {
            // Saved answers keep no option count: any choice below the passed-over mark is one.
            if (Question.status(a.getSelectedChoice(), a.getCorrectChoice(), Question.PASSED_OVER) == status) {
                n++;
            }
        }
        return n;
    }
}
