package common;

/**
 * What the home screen offers: the states of the question bank, and the variant's selection type,
 * the setting "app.variant" (default 1: a state, then a vehicle type, then the tests).
 */
public class SelectionState {

    public static String[] topicNames = {"California", "New York", "Texas"};

    public static int selectedType = Integer.getInteger("app.variant", 1);
}
