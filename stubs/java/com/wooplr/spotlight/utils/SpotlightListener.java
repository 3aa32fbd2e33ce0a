// Stand-in for the spotlight tour's listener: told which step the user tapped away.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
