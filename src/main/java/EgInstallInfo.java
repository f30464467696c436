/*
 * Finds the installed manager version by reading a properties file under the directory named by
 * the EG_HOME environment variable.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class EgInstallInfo{

	// Reads manager.version from $EG_HOME/manager/eg_install.properties; null when it can't be found
	public static String getManagerVersion(){
		String strInstallDir = System.getenv("EG_HOME");
		if(strInstallDir == null)
			return null;
		Properties props = new Properties();
		try{
			FileInputStream in = new FileInputStream(strInstallDir + "/manager/eg_install.properties");
			try{
				props.load(in);
			}finally{
				// The stream is closed even if load throws, and a failure to open, read or close
				// all end in the null return below.
				in.close();
			}
		}catch(IOException e){
			return null;
		}
		// A file without the manager.version key also gives null.
		return props.getProperty("manager.version");
	}
}
