package model;

import java.io.Serializable;

/**
 * A question's outcome as saved with a finished exam.
 */
public class Answer implements Serializable {
    private int questionId;
    private String text;
    private int selectedChoice = Question.NOT_CHOSEN;
    private int correctChoice;
    private String explanation;

    public int getQuestionId() { return questionId; }
    public void setQuestionId(int questionId) { this.questionId = questionId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getSelectedChoice() { return selectedChoice; }
    public void setSelectedChoice(int selectedChoice) { this.selectedChoice = selectedChoice; }
    public int getCorrectChoice() { return correctChoice; }
    public void setCorrectChoice(int correctChoice) { this.correctChoice = correctChoice; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
}
