/**
 * Checks the manager version on construction and prints whether it starts with "7."; main writes
 * an error to standard error when it does not, or when no version is returned.
 */
public class UpgradeVersion{

	String strManagerVersion	="";
	boolean flag				=false;

	public UpgradeVersion(){
		checkForManagerVersion();
		System.out.println(flag);
	}

	public void checkForManagerVersion(){
		String version = EgInstallInfo.getManagerVersion();
		if(version != null && version.startsWith("7.")){
			flag=true;
		}
	}

	public static void main(String[] args)
	{
		UpgradeVersion upgradeversion=new UpgradeVersion();
		if(upgradeversion.flag==false){
			System.err.println("Cannot continue the upgrade process!. The version should be in 7.x to apply this patch!!");
		}
	}
}
