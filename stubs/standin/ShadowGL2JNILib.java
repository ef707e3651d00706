/*
 * Stand-in for the native game engine (the library behind com.android.gl2jni.GL2JNILib, not part
 * of this repository): a Robolectric shadow. What the app sends the engine is decoded, kept and
 * printed as "engine <- NAME [values]"; the other natives do nothing. send and call deliver the
 * engine's own messages the way the engine does, through GL2JNILib.
 */
package standin;

import com.android.gl2jni.GL2JNILib;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectInvokeMessage;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    /** One message the app sent the engine. */
    public static final class Received {
        public final AndroidToCProject call;
        public final CVarList values;

        Received(AndroidToCProject call, CVarList values) {
            this.call = call;
            this.values = values;
        }
    }

    private static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void MessageFromAndroidProject(int msg, byte[] data) {
        Received received = new Received(AndroidToCProject.values()[msg], CVarList.decodeByteArray(data));
        RECEIVED.add(received);
        System.out.println("engine <- " + received.call.name() + " " + received.values);
    }

    /** Everything the app sent the engine, oldest first. */
    public static List<Received> received() {
        return RECEIVED;
    }

    /** The values of the latest message of this kind, or null. */
    public static CVarList last(AndroidToCProject call) {
        for (int i = RECEIVED.size() - 1; i >= 0; i--) {
            if (RECEIVED.get(i).call == call) {
                return RECEIVED.get(i).values;
            }
        }
        return null;
    }

    /** The engine's asynchronous message; true once queued. */
    public static boolean send(CProjectToAndroid msg, CVarList values) {
        return GL2JNILib.MessageFromCProject(msg.ordinal(), CVarList.encodeByteArray(values));
    }

    /** The engine's synchronous call and its decoded answer. */
    public static CVarList call(CProjectInvokeMessage func, CVarList values) {
        return CVarList.decodeByteArray((byte[]) GL2JNILib.InvokePlatFuncSync(func.ordinal(), CVarList.encodeByteArray(values)));
    }
}
