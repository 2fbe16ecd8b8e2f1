/*
 * Sets up a MicroEmulator device with no window, so MIDP classes such as Image, Font and
 * RecordStore work in a plain JVM. The first install builds an emulator context with a no-UI
 * display and a J2SE device, gives it an in-memory record store manager, sizes the display and
 * caches the result. Every later call returns that first emulator, whatever size it asks for.
 */
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Installs a MicroEmulator 2.0.4 device without any window, once per JVM (DeviceFactory and MIDletBridge are static). */
public final class HeadlessMidp {
    /**
     * Set by the first install that succeeds; once emulator is non-null, every later install
     * returns at once.
     */
    private static Common emulator;
    private static EmulatorContext context;

    private HeadlessMidp() {
    }

    /** The game's phone: a full-screen canvas of 320x240. */
    public static Common install() throws Exception {
        return install(320, 240);
    }

    /** Like --resizableDevice width height: full-screen Canvas = width x height, normal Canvas stays 176x176. */
    public static Common install(int width, int height) throws Exception {
        return install(DeviceImpl.RESIZABLE_LOCATION, width, height);
    }

    /**
     * Synchronized with the null check below, so concurrent first calls still build just one
     * emulator.
     */
    public static synchronized Common install(String descriptor, int width, int height) throws Exception {
        // The descriptor and size of a later call are ignored once an emulator exists.
        if (emulator != null) {
            return emulator;
        }
        EmulatorContext ctx = new EmulatorContext() {
            // The no-UI display component gives Display an off-screen image to paint into, with no
            // window.
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                // A name with or without a leading slash resolves to the same classpath resource.
                return HeadlessMidp.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            }
            // Platform requests are refused, since there is nothing here to open them.
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(ctx);          // also does MIDletBridge.setMicroEmulator(common)
        // Record stores live only in memory for this JVM, which is why the tests empty them before
        // each case.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        common.setDevice(DeviceImpl.create(ctx, HeadlessMidp.class.getClassLoader(), descriptor, J2SEDevice.class));
        // A zero or negative width or height keeps the display size that the descriptor gives.
        if (width > 0 && height > 0) {
            ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay())
                    .setDisplayRectangle(new Rectangle(0, 0, width, height));
        }
        // The statics are set only after the device is made, so an install that throws leaves
        // emulator null and the next call tries again.
        emulator = common;
        context = ctx;
        return common;
    }

    /** The off-screen frame that Display paints the current Displayable into (full display size). */
    public static MutableImage screen() {
        // Valid only after install, since context is null before it.
        return context.getDisplayComponent().getDisplayImage();
    }
}
