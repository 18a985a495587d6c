/*
 * Acts as a pass-through activity. It launches the Intent stored in its REDIRECT_INTENT extra for
 * a result, with the REQUEST_CODE extra as request code (default 0). It then returns the received
 * result code and data to its own caller and finishes.
 */
package com.velbeno.ringtone.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.solmetix.android.ringtone.R

class OuterActivityStarter : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_frag)
        val redirectIntent = ((intent.getExtras()[REDIRECT_INTENT]) as Intent)
        startActivityForResult(redirectIntent, intent.getIntExtra(REQUEST_CODE, 0))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    companion object {
        val REDIRECT_INTENT = "REDIRECT_INTENT"
        val REQUEST_CODE = "REQUEST_CODE"
    }
}
