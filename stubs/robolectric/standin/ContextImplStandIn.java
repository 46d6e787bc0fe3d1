// Stand-in for the platform's rule on implicit service intents, which Robolectric refuses at any
// target: as on a device, an app that targets KitKat or lower may start a service by its action.
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ContextImplStandIn extends ShadowContextImpl {
	@RealObject
	private Context context;

	@Override
	protected void validateServiceIntent(Intent service) {
		if (service.getComponent() == null && service.getPackage() == null
				&& context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.KITKAT) {
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
			return;
		}
		super.validateServiceIntent(service);
	}
}
