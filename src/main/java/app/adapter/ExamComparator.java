/*
 * Orders ExamCategory objects by their category string. The two named categories are pulled to the
 * front by replacing their keys with "0" and "1" before a plain String.compareTo. Any exception in
 * that step is sent to Crashlytics and logged, and the pair then counts as equal (0).
 */
package app.adapter;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.ExamCategory;

import java.util.Comparator;

class ExamComparator implements Comparator {
    ExamComparator(TestListAdapter adapter) {}

    public int compare(Object o, Object o1) {
        int result = 0;
        ExamCategory category = (ExamCategory) o;
        ExamCategory category1 = (ExamCategory) o1;
        try {
            String cat1 = category.getCategory();
            String cat2 = category1.getCategory();

            // "Personalized" sorts first, then "General Knowledge", then the rest by name
            if ("Personalized".equalsIgnoreCase(category.getCategory())) {
                cat1 = "0";
            }
            if ("Personalized".equalsIgnoreCase(category1.getCategory())) {
                cat2 = "0";
            }

            if ("General Knowledge".equalsIgnoreCase(category.getCategory())) {
                cat1 = "1";
            }
            if ("General Knowledge".equalsIgnoreCase(category1.getCategory())) {
                cat2 = "1";
            }

            // compareTo compares char codes and is case-sensitive, so digits sort before letters:
            // "0" < "1" < "Alcohol", and "Zebra" sorts before "apple".
            result = cat1.compareTo(cat2);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ExamHomeAdapter", "Sorting exception ", e);
        }
        return result;
    }
}
