/**
 * Fixed game data: the ship's size and the credits.
 */
public class CConfig 
{
	// The ship tiles in /f.dat are 24x12.
	static final byte byShipWidth = 24;
	static final byte byShipHeight = 12;
	/**
	 * Half sizes of 12 and 6 turn the ship's top-left position into its centre.
	 */
	static final byte byShipHWidth = byShipWidth / 2;
	static final byte byShipHHeight = byShipHeight / 2;
	
	// Energy of the enemy kinds 0 to 3: flyer, weaver, turret, mine (the mine is never hit down).
	static final byte[] byEnemyEnergy = { 1, 2, 4, 0 };
	
	// {style, text}: style "1" is a heading, "2" and "3" are plain lines.
	static final String[][] strCredits = {
		{"1", "Program"},
		{"2", "Game engine"},
		{"3", "Collisions"},
		{"3", ""},
		{"1", "Graphics"},
		{"2", "Ship and enemies"},
		{"3", "Tile sets"},
		{"3", ""},
		{"1", "Sound"},
		{"2", "Music"},
		{"3", "Effects"},
		{"3", ""},
		{"1", "Levels"},
		{"2", "Nine missions"},
		{"3", "Enemy waves"},
		{"3", ""},
		{"1", "Thank you"}
	};
}
