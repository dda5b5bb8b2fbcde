package com.obnozo.labimage1d.commands.macro.calibration;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;

/** The report command takes the lanes to report from the user's lane selection. */
public class CreateReport1dHandlerTest {

	/** A range with nothing after its separator ends the parsing as any invalid range does. */
	@Test
	public void rangeWithoutItsEndEndsTheParsing() throws Exception {
		CreateReport1dHandler handler = new CreateReport1dHandler();
		Method parse = CreateReport1dHandler.class.getDeclaredMethod("parseLaneSelection", String.class);
		parse.setAccessible(true);
		Field lanes = CreateReport1dHandler.class.getDeclaredField("laneIndexes");
		lanes.setAccessible(true);

		parse.invoke(handler, "3-");

		assertEquals(Collections.emptyList(), lanes.get(handler));
	}
}
