/*
 * Exercises Info's static screen helpers: dp and pixel conversion against displayDensity, the 3:4
 * or 4:3 page box built from the screen size, and the double-page alignment setting.
 */
package com.melmevel.app.mocool.info;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class InfoTest {

	@Test
	public void dpAndPxRoundToTheNearestPixel() {
		// At density 1.5, 11 dp is 16.5 px, which rounds to 17. 10 px is about 6.67 dp, which
		// rounds to 7.
		Info.displayDensity = 1.5f;
		assertEquals(17, Info.dpToPx(11));
		assertEquals(7, Info.px2dip(10));
	}

	private static Map layout(int width, int height) {
		Info.widthPixal = width;
		Info.heightPixal = height;
		return Info.layoutWH();
	}

	@Test
	public void layoutIsThreeByFourInPortraitAndFourByThreeOtherwise() {
		Map portrait = layout(1080, 1920);
		assertEquals(1080, portrait.get("width"));
		assertEquals(1440, portrait.get("height"));
		Map landscape = layout(1920, 1080);
		assertEquals(1440, landscape.get("width"));
		assertEquals(1080, landscape.get("height"));
		// A square screen counts as not portrait: the width of 900 is kept and the height is 900 ×
		// 3/4 = 675.
		Map square = layout(900, 900);
		assertEquals(900, square.get("width"));
		assertEquals(675, square.get("height"));
	}

	@Test
	public void pageAlignIsNeitherSideUntilSet() {
		assertEquals(-1, Info.getDoublePageAlign());
		Info.setDoublePageAlign(Info.DOUBLE_ALIGN_RIGHT);
		assertEquals(Info.DOUBLE_ALIGN_RIGHT, Info.getDoublePageAlign());
	}
}
