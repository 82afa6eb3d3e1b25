/*
 * Checks the current functions I_ClampImpl builds from a 2 x 2 table, with one row per neuron and
 * one column per 0.5 s interval. Step mode holds each column for dt and gives 0 after the last
 * one. Linear mode ramps within the first interval, and advance reports whether the value changed.
 */
package Obvelor.module.I_ClampImpl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import neuroml.model.I_Clamp._Function;

class I_ClampImplTest {

	static I_ClampImpl clamp(boolean step) {
		I_ClampImpl clamp = new I_ClampImpl();
		clamp.step = step;
		clamp.dt = 0.5;
		// Row 0 holds 1.0 then 3.0; row 1 holds -2.0 in its first column only.
		clamp.Intensity_Clamps = new ArrayTimeIntensity(2, 2);
		clamp.Intensity_Clamps.setValue(0, 0, new Double(1.0));
		clamp.Intensity_Clamps.setValue(0, 1, new Double(3.0));
		clamp.Intensity_Clamps.setValue(1, 0, new Double(-2.0));
		return clamp;
	}

	@Test
	void stepsHoldEachColumnOfTheNeuronsLineForDt() {
		_Function first = clamp(true).getFunction(0);
		assertEquals(1.0, first.getValue(0.0));
		assertEquals(1.0, first.getValue(0.49));
		assertEquals(3.0, first.getValue(0.75));
		// 1.2 is past the end of both columns (2 x 0.5 = 1.0), so the value is 0.
		assertEquals(0.0, first.getValue(1.2));
		assertEquals(-2.0, clamp(true).getFunction(1).getValue(0.25));
	}

	@Test
	void linearRampsFromOneColumnToTheNext() {
		_Function ramp = clamp(false).getFunction(0);
		assertEquals(1.0, ramp.getValue(0.0), 1e-12);
		// 0.25 is halfway through the first interval, halfway from 1.0 to 3.0.
		assertEquals(2.0, ramp.getValue(0.25), 1e-12);
		assertEquals(0.0, ramp.getValue(0.6));
	}

	@Test
	void advanceTellsWhetherTheCurrentChanged() {
		_Function step = clamp(true).getFunction(0);
		// The first advance enters a new value; a second within the same column changes nothing.
		assertTrue(step.advance(0.25));
		assertFalse(step.advance(0.25));
		assertFalse(clamp(false).getFunction(0).advance(0.1));
	}
}
