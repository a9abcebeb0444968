// Stand-in for the game host's API: the parameters a being is born with.
package universum.bi;

/**
 * Mass M and speed S of a being, and a value the parent hands to its child.
 */
public class BeingParams {

	public float M;
	public float S;
	public Object parameter;

	public BeingParams(float mass, float speed) {
		M = mass;
		S = speed;
	}
}
