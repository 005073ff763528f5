/*
 * Prints a fixed application version string to standard output.
 */
package air.com.sgfgames.cike.air;

public class GetVersionCode {

	//打印应用程序版本号 x.x.x
	public static void main(String[] args) {
		//显示
		System.out.println("0.8.3");	
	}

}
