import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Boots the Stalingrad MIDlet the way MicroEmulator's Headless.main does, with a fresh memory
 * RMS, and keeps the emulator so that the MIDlet can be started again over the same RMS. Each
 * start loads the MIDlet's classes anew, so the test reaches them by name.
 */
public final class Emulator {
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  private final Common common;
  public MIDlet midlet;
  public final List<String> requests = new Vector<>();

  public Emulator(String... options) throws Exception {
    Field field = Headless.class.getDeclaredField("emulator");
    field.setAccessible(true);
    common = (Common) field.get(new Headless());
    // Records the URLs the MIDlet asks the platform to open instead of opening them.
    Field context = Common.class.getDeclaredField("emulatorContext");
    context.setAccessible(true);
    EmulatorContext real = (EmulatorContext) context.get(common);
    context.set(common, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {EmulatorContext.class}, (proxy, method, args) -> {
      if (!method.getName().equals("platformRequest")) return method.invoke(real, args);
      requests.add((String) args[0]);
      return false;
    }));
    List<String> params = new ArrayList<>(Arrays.asList("--rms", "memory", "--quiet"));
    params.addAll(Arrays.asList(options));
    params.add("Stalingrad");
    common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    start();
  }

  /** Boots a first start, picks the first country and waits for the main menu. */
  public static Emulator atMenu(String... options) throws Exception {
    Emulator emu = new Emulator(options);
    emu.waitScreen("LevelSelectScreen");
    emu.key(FIRE);
    emu.waitScreen("GameCanvas2");
    return emu;
  }

  public void start() {
    common.initMIDlet(true);
    midlet = MIDletBridge.getCurrentMIDlet();
  }

  public void stop() throws Exception {
    if (MIDletBridge.getCurrentMIDlet() == midlet) MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
  }

  public boolean running() {
    return MIDletBridge.getCurrentMIDlet() == midlet;
  }

  public Class<?> type(String name) throws Exception {
    return Class.forName(name, true, midlet.getClass().getClassLoader());
  }

  /** Calls the method of that name and argument count on target, or statically on a class name. */
  public Object call(Object target, String name, Object... args) throws Exception {
    Class<?> c = target instanceof String ? type((String) target) : target.getClass();
    for (; c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          m.setAccessible(true);
          return m.invoke(target instanceof String ? null : target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  /** Reads a field of target, or a static field of a class name. */
  public Object get(Object target, String name) throws Exception {
    Class<?> c = target instanceof String ? type((String) target) : target.getClass();
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof String ? null : target);
      } catch (NoSuchFieldException e) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  public Object screen() throws Exception {
    return call("GameMidlet", "getCurrent");
  }

  public Object displayable() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
  }

  public void key(int code) throws Exception {
    hold(code, 150);
  }

  /** Presses the key, keeps it down for millis, then releases it. */
  public void hold(int code, long millis) throws Exception {
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
    Thread.sleep(millis);
    if (running()) MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
    Thread.sleep(150);
  }

  /** Sends the pointer event (pointerPressed, pointerDragged or pointerReleased) at (x, y) of the screen. */
  public void pointer(String event, int x, int y) throws Exception {
    DisplayAccess.class.getMethod(event, int.class, int.class).invoke(MIDletBridge.getMIDletAccess(midlet).getDisplayAccess(), x, y);
    Thread.sleep(150);
  }

  public interface Check {
    boolean ok() throws Exception;
  }

  public void waitFor(String what, long millis, Check condition) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.ok()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  /** Waits until the current screen is of that class and the display shows its canvas, so that keys reach it. */
  public void waitScreen(String className) throws Exception {
    waitFor(className, 10000, () -> screen() != null && screen().getClass().getName().equals(className)
        && displayable() == get(screen(), "canvas"));
  }
}
