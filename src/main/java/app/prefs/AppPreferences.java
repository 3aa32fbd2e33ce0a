/*
 * Stores the app's persistent state (account flags, reminder settings, exam selections, timer
 * values and cached strings) in one private SharedPreferences file, reached through a single
 * lazily built instance. Each setter puts one key through a shared Editor and commits it at once,
 * and each getter reads that key back with a fixed default when nothing was stored. The methods
 * share only the preferences object and its editor, so the only call needed first is getInstance.
 * The dbVersion key is written and read by two method pairs, so they always see the same value.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    private SharedPreferences prefs;
    /**
     * Created once and reused by every setter; since each setter commits right after its put, no
     * edit stays pending between calls.
     */
    private SharedPreferences.Editor editor;

    private AppPreferences(Context context){
        prefs =  context.getSharedPreferences("drivingExamGuru",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first caller's Context builds the preferences; any Context passed on later calls is
     * not used.
     */
    public static AppPreferences getInstance(Context context){

        if(instance == null){
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setPremiumUser(boolean b) {

        // commit writes synchronously, so the call returns only after the value has been stored.
        editor.putBoolean("premiumUser", b).commit();
    }
    public boolean isPremiumUser() {

        return prefs.getBoolean("premiumUser",false);
    }

    public void setReminderStatus(boolean b) {

        editor.putBoolean("reminderStatus",b);
        editor.commit();
    }
    /**
     * The settings switch's reminder, kept apart from setReminderStatus (the alarm scheduled once
     * per install).
     */
    public void setReminderFlag(boolean b) {

        editor.putBoolean("reminderFlag",b);
        editor.commit();
    }
    /**
     * Defaults to false, unlike isReminderEnabled, which reads the separate reminderFlag key and
     * defaults to true.
     */
    public boolean isReminderStatus() {


        return prefs.getBoolean("reminderStatus",false);
    }

    public void setFbUser(boolean b) {

        editor.putBoolean("fbUser",b);
        editor.commit();
    }

    public boolean isFbUser() {


        return prefs.getBoolean("fbUser",false);
    }
    /**
     * Defaults to true: the reminder scheduled once per install is on until switched off.
     */
    public boolean isReminderEnabled() {


        return prefs.getBoolean("reminderFlag",true);
    }

    public boolean isGoogleUser(){

        return prefs.getBoolean("googleUser",false);
    }
    public void setGoogleUser(boolean b) {
        editor.putBoolean("googleUser",b);
        editor.commit();
    }

    public void setAdsCounter(Integer adsCounter) {

        // The Integer is unboxed for putInt, so a null argument throws NullPointerException.
        editor.putInt("adsCounter",adsCounter);
        editor.commit();
    }

    public Integer getAdsCounter() {

        return prefs.getInt("adsCounter",0);

    }

    public void setAllExams(String exams) {

        editor.putString("allExams",exams);
        editor.commit();

    }
    public String getAllExams() {

       // Returns an empty string until setAllExams has stored something.
       return prefs.getString("allExams","");
    }

    public void setAppConfiguration(String configJson) {
        // Stored as a raw string; nothing here parses or checks the JSON.
        editor.putString("appConfiguration",configJson);
        editor.commit();
    }

    public String getAppConfiguration() {


        return prefs.getString("appConfiguration","");
    }

    /**
     * Writes the same "dbVersion" key as setDatabaseVersion; for example, setDbVersion(3) followed
     * by getDatabaseVersion() returns 3.
     */
    public void setDbVersion(Integer version) {

        editor.putInt("dbVersion",version);
        editor.commit();

    }
    /**
     * Returns 0 when no version has been stored by either setter.
     */
    public Integer getDbVersion() {


        return prefs.getInt("dbVersion",0);
    }

    public void setClickedState(String state) {

        editor.putString("clickedState",state);
        editor.commit();

    }

    public String getClickedState() {

        return prefs.getString("clickedState","");
    }

    public void setClickedTestId(String testid) {

        editor.putString("clickedTestId",testid);
        editor.commit();

    }

    public String getClickedTestId() {


        return prefs.getString("clickedTestId","");
    }

    public void setClickedTestName(String testname) {

        editor.putString("clickedTestName",testname);
        editor.commit();

    }
    public String getClickedTestName(){

        return prefs.getString("clickedTestName",""); }

    public void setClickedVehicleType(String type) {

        editor.putString("clickedVehicleType",type);
        editor.commit();
    }

    public String getClickedVehicleType() {

        return prefs.getString("clickedVehicleType","");
    }

    /**
     * Shares the "dbVersion" key with setDbVersion, so whichever setter runs last decides what
     * both getters return.
     */
    public void setDatabaseVersion(Integer databaseVersion) {

        editor.putInt("dbVersion",databaseVersion);
        editor.commit();
    }

    public Integer getDatabaseVersion(){

        return prefs.getInt("dbVersion",0);
    }

    public void setDtg(String dtg) {

        editor.putString("DTG",dtg);
        editor.commit();
    }

    public String getDtg() {


        return prefs.getString("DTG","");
    }

    public void setEmail(String email) {

        editor.putString("email",email);
        editor.commit();

    }

    public String getEmail() {

        return prefs.getString("email","");
    }

    public void setUserFullName(String name) {

        editor.putString("userFullName",name);
        editor.commit();

    }
    public String getUserFullName() {


        return prefs.getString("userFullName","");
    }

    public void setLastClickedState(String state) {

        editor.putString("lastClickedState",state);
        editor.commit();
    }

    public String getLastClickedState() {


        return prefs.getString("lastClickedState","");
    }

    public void setLastLoadedQuestion(Integer questionNo) {

        // The Integer is unboxed, so a null question number throws NullPointerException.
        editor.putInt("lastLoadedQuestion",questionNo);
        editor.commit();
    }

    public Integer getLastLoadedQuestion() {


        return prefs.getInt("lastLoadedQuestion",0);
    }

    public void setLoadingMode(String mode) {

        editor.putString("loadingMode",mode);
        editor.commit();
    }

    public String getLoadingMode() {

        return prefs.getString("loadingMode","");
    }

    public void setPsd(String psd) {

        editor.putString("psd",psd);
        editor.commit();
    }

    public String getPsd() {


        return prefs.getString("psd","");
    }

    public void setSkuDetails(String s) {

        editor.putString("skuDetails",s).commit();

    }

    public String getSkuDetails() {


        return prefs.getString("skuDetails","");
    }

    public void setSetTime(String time) {

        editor.putString("SetTime",time);
        editor.commit();

    }

    public String getSetTime() {


        // Falls back to "09:00 PM" when no time has been saved.
        return prefs.getString("SetTime","09:00 PM");
    }

    public void setTimeSelectedForExam(Integer timeSeleceted) {
        // Unboxed for putInt, so null throws NullPointerException; the getter returns 0 when
        // unset.
        editor.putInt("timeSelectedForExam",timeSeleceted);
        editor.commit();
    }

    public Integer getTimeSelectedForExam() {


        return prefs.getInt("timeSelectedForExam",0);
    }

    public void setTimeTakenToFinishExam(String timeTaken) {

        editor.putString("timeTakenToFinishExam",timeTaken);
        editor.commit();

    }

    public String getTimeTakenToFinishExam() {

        return prefs.getString("timeTakenToFinishExam","");
    }

    public void setSavedTimerValue(long savedTimerValue) {
        // Kept as a primitive long, so no unboxing applies here.
        editor.putLong("savedTimerValue",savedTimerValue);
        editor.commit();

    }

    public long getSavedTimerValue() {

        // Returns 0 when no timer value has been saved.
        return prefs.getLong("savedTimerValue",0);
    }

}
