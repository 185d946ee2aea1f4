// Stand-in for CheckVersionLib 1.x (not served by the registry): only the members this app calls.
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
    void onCommitClick();
}
