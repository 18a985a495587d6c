// Stand-in for the vivo push state callback (not served).
package com.vivo.push;

public interface IPushActionListener {
  void onStateChanged(int state);
}
