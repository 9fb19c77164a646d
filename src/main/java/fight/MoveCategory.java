package fight;

public final class MoveCategory
{

	/***
	 * Returns the category that the given action falls under
	 **/
	public final static int categoryOf(int action)
	{
		int r;
		switch (action)
		{
			case 10:
			case 14:
				r = 2;
				break;

			case 6:
				r = 4;
				break;

			case 11:
			case 7:
			case 12:
			case 8:
			case 13:
			case 9:
			case 15:
				r = 1;
				break;

			case 2: // movement backward
			case 37:
			case 22: // side step right
			case 23:
			case 5: // crouch fast
			case 3:
			case 38:
			case 35:
				r = 5;
				break;

			case 25: // hurt, lower body
				r = 3;
				break;

			case 19:
			case 26:
			case 27: // hurt, upper body
			case 28:
			case 29:
				r = 6;
				break;

			case 1: // movement forward
				r = 0;
				break;

			default:
				r = 7;
				break;
		}

		return r;
	}
}
