package model;

/**
 * Something listed under a category on the tests screen.
 */
public interface ExamCategory {
    String getCategory();
}
