/*
 * Tests GamePreferences' 12 achievement and 3 quest counters through reflection, reaching checkX,
 * getX and two flag setters by built names. Each counter must count to its target, report
 * completion once and report nothing after the flags are set. It also tests how
 * GameUtils.formatCompact shortens coin counts, with and without grouping.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

  /** checkX keeps progress up to the target and reports the target once, never once claimed. */
  static void assertProgress(String name, int target) throws Exception {
    Method check = GamePreferences.class.getMethod("check" + name, int.class);
    Method get = GamePreferences.class.getMethod("get" + name);
    // For "A10" the kind is "A" and the number "10", so the setters looked up are setAs10 and
    // setAc10.
    String kind = name.substring(0, 1), number = name.substring(1);
    Method shown = GamePreferences.class.getMethod("set" + kind + "s" + number, boolean.class);
    Method claimed = GamePreferences.class.getMethod("set" + kind + "c" + number, boolean.class);

    // One short of the target reports false but still stores the count.
    assertFalse(name, (Boolean) check.invoke(null, target - 1));
    assertEquals(name, target - 1, get.invoke(null));
    assertTrue(name, (Boolean) check.invoke(null, target));
    // Reaching the target again, or passing it, reports false, and the stored value stays capped
    // at the target.
    assertFalse(name, (Boolean) check.invoke(null, target));
    assertFalse(name, (Boolean) check.invoke(null, target + 1));
    assertEquals(name, target, get.invoke(null));

    // Once setXs is false and setXc is true, even the exact target reports false.
    shown.invoke(null, false);
    claimed.invoke(null, true);
    assertFalse(name, (Boolean) check.invoke(null, target));
  }

  @Test
  public void achievementsAndQuestsCountUpToTheirTargetAndCompleteOnce() throws Exception {
    for (int i = 1; i <= 12; i++) {
      // Achievements 5, 10 and 11 need 100; every other one needs 1.
      assertProgress("A" + i, i == 5 || i == 10 || i == 11 ? 100 : 1);
    }
    for (int i = 1; i <= 3; i++) {
      assertProgress("Q" + i, 5);
    }
  }

  @Test
  public void formatCompactShortensCoins() {
    assertEquals("0", GameUtils.formatCompact(0, false));
    assertEquals("999", GameUtils.formatCompact(999, false));
    assertEquals("1.0K", GameUtils.formatCompact(1000, false));
    // 1560 gives 1.5K and 99,999 gives 99.9K: the tenths are cut, not rounded.
    assertEquals("1.5K", GameUtils.formatCompact(1560, false));
    assertEquals("99.9K", GameUtils.formatCompact(99_999, false));
    // 250,000 already switches to millions, and 0.25 is cut to 0.2.
    assertEquals("0.2M", GameUtils.formatCompact(250_000, false));
    assertEquals("1.5M", GameUtils.formatCompact(1_560_000, false));
    assertEquals("2.0M", GameUtils.formatCompact(2_000_000, false));
    assertEquals("3.4B", GameUtils.formatCompact(3_400_000_000L, false));
    assertEquals("2.0T", GameUtils.formatCompact(2_000_000_000_000L, false));
    // A negative value this small comes back as plain digits.
    assertEquals("-100", GameUtils.formatCompact(-100, false));
    // with the grouping, only past a billion is a value shortened
    assertEquals("1,250,000", GameUtils.formatCompact(1_250_000, true));
    // Exactly a billion is still written out in full.
    assertEquals("1,000,000,000", GameUtils.formatCompact(1_000_000_000, true));
    assertEquals("1.5B", GameUtils.formatCompact(1_500_000_000L, true));
    assertEquals("-100", GameUtils.formatCompact(-100, true));
  }
}
