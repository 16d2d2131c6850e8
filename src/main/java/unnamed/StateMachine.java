/*
 * Keeps an int state; setState() calls onStateLeaving(old) and onStateChanged(new) before storing,
 * so both hooks still see the old value in state.
 */
package unnamed;

public abstract class StateMachine 
{
	public int state;
	
	public StateMachine()
	{
		
	}
	
	public void tick() {}
	public void onStateChanged(int newState) {}
	public void onStateLeaving(int oldState) {}
	
	public final void setState(int newState) 
	{
		this.onStateLeaving(this.state);
		this.onStateChanged(newState);
		this.state = newState;
	}
}
