import processing.core.PApplet;
import processing.core.PMatrix3D;
import processing.core.PVector;
import processing.event.MouseEvent;

/**
 * Mouse rotation of a sketch's view: dragging the mouse turns the scene about the centre of the
 * window, at the depth where TestToroidalSW draws its mesh. It registers itself with the sketch,
 * and its rotation is applied before each draw().
 */
public class ArcBall {
	
	PApplet parent;
	PMatrix3D rotation = new PMatrix3D();
	PVector start;

	public ArcBall(PApplet parent) {
		this.parent = parent;
		// "pre" runs before each draw(), so the rotation is set up before anything is drawn.
		parent.registerMethod("pre", this);
		parent.registerMethod("mouseEvent", this);
	}
	
	/** The point of the unit sphere under a screen position. */
	PVector toSphere(float x, float y) {
		float r = Math.min(parent.width, parent.height) / 2f;
		PVector p = new PVector((x - parent.width / 2f) / r, (y - parent.height / 2f) / r, 0);
		// A point outside the disc is pulled onto its rim and stays at z = 0. A point inside is
		// lifted onto the sphere, so the window centre maps to (0, 0, 1).
		if (p.magSq() > 1) p.normalize();
		else p.z = (float) Math.sqrt(1 - p.magSq());
		return p;
	}
	
	public void mouseEvent(MouseEvent e) {
		if (e.getAction() == MouseEvent.PRESS) 
			start = toSphere(e.getX(), e.getY());
		else if (e.getAction() == MouseEvent.DRAG && start != null) {
			PVector end = toSphere(e.getX(), e.getY());
			PVector axis = start.cross(end);
			float angle = PVector.angleBetween(start, end);
			// If the two points coincide or are opposite, the axis vanishes and there is no turn
			// to apply. The drag still moves start on.
			if (axis.mag() > 1e-6 && !Float.isNaN(angle)) {
				PMatrix3D turn = new PMatrix3D();
				turn.rotate(angle, axis.x, axis.y, axis.z);
				// The new turn is multiplied on the left of the rotation so far, so each drag
				// turns about the screen axes, not the already turned ones.
				turn.apply(rotation);
				rotation = turn;
			}
			start = end;
		}
	}
	
	public void pre() {
		// Moving to the centre at depth -height/2, rotating, then moving back turns the scene
		// about that point.
		parent.translate(parent.width / 2f, parent.height / 2f, -parent.height / 2f);
		parent.applyMatrix(rotation);
		parent.translate(-parent.width / 2f, -parent.height / 2f, parent.height / 2f);
	}
}
