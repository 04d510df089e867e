/* Stand-in for vivo push IPushActionListener (not served): 0 = success. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
