package com.pelvatro.csm2013;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's own shadow leaves ZoomButtonsController hollow (its constructor skipped, no
 * controls), which Scroll, the exhibit hall's view, needs: this one runs the real constructor.
 * robolectric.properties puts it in every test.
 */
@Implements(ZoomButtonsController.class)
public class RealZoomButtons {
	@RealObject ZoomButtonsController real;

	@Implementation
	protected void __constructor__(View owner) {
		// Runs ZoomButtonsController's real constructor on the object under construction, passing
		// the owner view as its only argument.
		Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, owner));
	}
}
