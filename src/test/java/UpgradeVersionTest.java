/*
 * Checks that UpgradeVersion sets flag only for a manager version starting with 7, by writing the
 * properties file under EG_HOME that the version lookup reads.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class UpgradeVersionTest{

	@Test
	public void onlyVersion7PassesTheCheck() throws Exception{
		// EG_HOME must be set when the tests run.
		File file = new File(System.getenv("EG_HOME"), "manager/eg_install.properties");
		file.getParentFile().mkdirs();

		Files.write(file.toPath(), Arrays.asList("manager.version=7.2.1"));
		// A new instance is built for each case so it sees the file as just rewritten.
		assertTrue(new UpgradeVersion().flag);

		Files.write(file.toPath(), Arrays.asList("manager.version=6.5"));
		assertFalse(new UpgradeVersion().flag);

		// With the file gone, the version lookup finds nothing and flag must be false.
		file.delete();
		assertFalse(new UpgradeVersion().flag);
	}
}
