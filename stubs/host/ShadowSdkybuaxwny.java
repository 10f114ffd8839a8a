package host;

import com.netease.ntunisdk.Sdkybuaxwny;

import org.robolectric.annotation.Implements;

/**
 * Stand-in, on the Robolectric host, for the library ybuaxz that Sdkybuaxwny loads: shadowing the
 * class has Robolectric skip the load; the emulator check itself stands in com.netease.ybuax.
 */
@Implements(Sdkybuaxwny.class)
public class ShadowSdkybuaxwny {
}
