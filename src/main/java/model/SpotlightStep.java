package model;

import android.view.View;

/**
 * One stop of the exam screen's spotlight tour.
 */
public class SpotlightStep {
    private View target;
    private String usageId;
    private String heading;
    private String subHeading;

    public View getTarget() { return target; }
    public void setTarget(View target) { this.target = target; }
    public String getUsageId() { return usageId; }
    public void setUsageId(String usageId) { this.usageId = usageId; }
    public String getHeading() { return heading; }
    public void setHeading(String heading) { this.heading = heading; }
    public String getSubHeading() { return subHeading; }
    public void setSubHeading(String subHeading) { this.subHeading = subHeading; }
}
