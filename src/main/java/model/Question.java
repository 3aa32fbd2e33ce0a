package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One exam question as the server sends it, with the user's choice while the exam runs.
 * The choice is an option index; 99 means none chosen, 98 passed over.
 */
public class Question implements Serializable {

    public static final int NOT_CHOSEN = 99;
    public static final int PASSED_OVER = 98;

    private int id;
    private String text;
    private ArrayList<String> choices = new ArrayList<>();
    private int correctIndex;
    private String explanation;
    private String imageName;
    private int selectedIndex = NOT_CHOSEN;
    private boolean answered;
    private boolean bookmarked;
    private String userAnswer;

    /**
     * 1 passed over, 2 correct, 3 wrong, 0 not attempted.
     */
    public static int status(int selected, int correct, int choiceCount) {
        if (selected == PASSED_OVER) {
            return 1;
        } else if (selected == correct) {
            return 2;
        } else if (selected >= 0 && selected < choiceCount) {
            return 3;
        }
        return 0;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getText() { return text; }
    public String getQuestionText() { return text; }
    public ArrayList<String> getChoices() { return choices; }
    public int getCorrectIndex() { return correctIndex; }
    public int getCorrectChoice() { return correctIndex; }
    public String getImageName() { return imageName; }
    public String getImage() { return imageName; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }

    public Integer getSelectedIndex() { return selectedIndex; }
    public int getSelectedChoice() { return selectedIndex; }
    public int getOptionStatus() { return selectedIndex; }
    public void setSelectedIndex(int index) { selectedIndex = index; }
    public void setSelectedChoice(int index) { selectedIndex = index; }
    public void setOptionStatus(int index) { selectedIndex = index; }

    public boolean isAnswered() { return answered; }
    public void setAnswered(boolean answered) { this.answered = answered; }
    public void setAttempted(boolean answered) { this.answered = answered; }
    public void setHasAnswers(boolean answered) { this.answered = answered; }

    public boolean isBookmarked() { return bookmarked; }
    public void setBookmarked(boolean bookmarked) { this.bookmarked = bookmarked; }

    public void setUserAnswer(String answer) { userAnswer = answer; }
    public void setAnswerText(String answer) { userAnswer = answer; }

    public int getStatus() { return status(selectedIndex, correctIndex, choices.size()); }
    public int getSkipState() { return getStatus(); }
    public int getType() { return getStatus(); }
}
