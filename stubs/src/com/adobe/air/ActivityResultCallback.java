// Stand-in for Adobe AIR's ActivityResultCallback: AIR itself can't be had, so the host here is a plain stand-in.
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
