/*
 * Sets up a headless emulated device once per JVM, so that images, fonts and the record store work
 * outside a phone. setUp wires a J2SE font manager, input method and display into an
 * EmulatorContext and registers a J2SEDevice through DeviceFactory. It then installs a
 * MicroEmulator whose record stores live in memory. The ready flag, read and written inside the
 * synchronized setUp, makes later calls return at once.
 */
package game;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: sets up one headless MicroEmulator device (display, fonts, input, an in-memory
 * record store) so that images, fonts and the record store work in tests.
 */
public final class Device
{
    /**
     * Set only after both the device and the emulator are installed.
     */
    private static boolean ready;

    public static synchronized void setUp() throws Exception
    {
        if (ready)
        {
            return;
        }
        final J2SEFontManager fonts = new J2SEFontManager();
        final J2SEInputMethod input = new J2SEInputMethod();
        // A one-element array lets the context return a display that is created after it, since
        // the display's constructor takes the context itself.
        final J2SEDeviceDisplay[] display = new J2SEDeviceDisplay[1];
        EmulatorContext context = new EmulatorContext()
        {
            // No display component is given, so nothing is shown on screen.
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Resources are loaded from the test classpath, relative to this class.
            public InputStream getResourceAsStream(String name) { return Device.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        DeviceFactory.setDevice(DeviceImpl.create(context, Device.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        // Stores live in memory, so each JVM starts with empty record stores.
        final RecordStoreManager records = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator()
        {
            public RecordStoreManager getRecordStoreManager() { return records; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return Device.class.getResourceAsStream(name); }
            // Does nothing here, so a MIDlet that exits during a test leaves the JVM running.
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            // In MIDP, 1 means a permission is granted, so every check passes.
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
        // Set last, so if any step above throws, ready stays false and the next call tries again.
        ready = true;
    }
}
