package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSExtension;
import com.tellerex.kaopu.MSManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does AIR's part and no more. It loads MSExtension on an Activity and calls the
 * functions in a text file (-Dcalls=..., default examples/calls.txt) as ActionScript would, one
 * call a line: the key, then its arguments ("quoted" or plain text, an integer, @file for a
 * ByteArray of that file, bitmap:WxH for a BitmapData). A line "scene FILE" sets what the camera
 * stand-in sees. It prints each returned value and each status event.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost implements FREContext.StatusEventListener {
	public final List<String> events = new ArrayList<String>();
	public Activity activity;
	public FREExtension extension;
	public FREContext context;
	public Map<String, FREFunction> functions;

	/** Loads the extension as AIR does, on a new activity. */
	public static AirHost load() throws Exception {
		AirHost host = new AirHost();
		host.activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidActivityWrapper.start(host.activity);
		Field instance = MSManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a new process in AIR
		host.extension = new MSExtension();
		host.extension.initialize();
		host.context = host.extension.createContext(null);
		host.context.setStatusEventListener(host);
		host.functions = host.context.getFunctions();
		return host;
	}

	/** Calls a function by key; Strings, ints and FREObjects are its arguments. */
	public FREObject call(String key, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = args[i] instanceof FREObject ? (FREObject) args[i]
					: args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
					: FREObject.newObject((String) args[i]);
		}
		FREObject result = functions.get(key).call(context, objects);
		idle();
		return result;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void onStatusEvent(String code, String level) {
		events.add(code + " " + level);
		System.out.println("  event " + code + " " + level);
	}

	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls", "examples/calls.txt");
		System.setProperty("cdvs.db", System.getProperty("cdvs.db", "examples/db"));
		AirHost host = load();
		System.out.println("loaded: " + host.functions.size() + " functions");
		Pattern token = Pattern.compile("\"([^\"]*)\"|(\\S+)");
		for (String line : Files.readAllLines(Paths.get(calls))) {
			List<Object> args = new ArrayList<Object>();
			Matcher m = token.matcher(line);
			while (m.find()) {
				String plain = m.group(2);
				if (plain == null) {
					args.add(m.group(1));
				} else if (plain.matches("-?\\d+")) {
					args.add(Integer.valueOf(plain));
				} else if (plain.startsWith("@")) {
					args.add(new FREByteArray(Files.readAllBytes(Paths.get(plain.substring(1)))));
				} else if (plain.startsWith("bitmap:")) {
					String[] size = plain.substring(7).split("x");
					args.add(new FREBitmapData(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
				} else {
					args.add(plain);
				}
			}
			if (args.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String key = (String) args.remove(0);
			System.out.println("> " + line.trim());
			if (key.equals("scene")) {
				System.setProperty("camera.scene", (String) args.get(0));
				continue;
			}
			System.out.println("  returned " + host.call(key, args.toArray()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		host.extension.dispose();
		System.out.println("disposed");
	}
}
