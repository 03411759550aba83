/*
 * Tests drive the plugin through a Server on a temporary folder: each test starts one, types lines
 * as a named player or as the console, and compares what the server printed or what the
 * "Minecraft" logger received. Calling start() again on the same folder opens a new server and
 * plugin over the saved config.yml, which is how the tests check that data persists. Player
 * replies reach the captured stream behind the player's name, with colour codes removed. Console
 * replies from the plugin are read from the logger instead.
 */
package com.norterix.UserReputation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin as the stand-in server loads it from target/classes: lines typed as players or the
 * console, and what each player is told, read back from the server's output.
 */
class UserReputationTest {
	/**
	 * The refusal that both /posrep and /negrep give once a giver has voted on a target.
	 */
	private static final String ALREADY = "You have already given or taken rep from this user.";

	@TempDir
	File folder;
	private ByteArrayOutputStream out;
	private Server server;

	//A new server on the same folder, "admin" its operator
	private void start() throws Exception {
		// A new stream on each start, so output from an earlier server never reaches a later
		// assertion.
		out = new ByteArrayOutputStream();
		server = new Server(folder, new PrintStream(out, true), List.of("admin"));
		// Loading reads plugin.yml from target/classes and also enables the plugin, so any
		// hand-written config must exist before start() is called.
		server.load(new File("target/classes"));
	}

	//What the typed line printed
	private String type(String line) {
		// Reset first, so only this line's output comes back; trim drops the last newline, while
		// replies of several lines keep their inner newlines.
		out.reset();
		server.dispatch(line);
		return out.toString().trim();
	}

	private Path config() {
		return folder.toPath().resolve("plugins/UserReputation/config.yml");
	}

	//A hand edit of config.yml
	private void writeConfig(String text) throws Exception {
		// The plugin's folder does not exist before the first start.
		Files.createDirectories(config().getParent());
		Files.writeString(config(), text);
	}

	//The plugin's log lines from now on
	private List<String> log() {
		List<String> lines = new ArrayList<String>();
		// Collects only records published after this call, so each test takes the log just before
		// the commands whose messages it checks.
		Logger.getLogger("Minecraft").addHandler(new Handler() {
			public void publish(LogRecord record) {
				// The bare message, without level or logger formatting.
				lines.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		return lines;
	}

	@Test
	void enableWritesTheDefaultConfigAndDisableRunsAfterUse() throws Exception {
		start();
		// The config written on enable is an exact copy of the bundled resource.
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config()));
		type("miner /posrep builder");
		// Taken after the vote, so the only line expected is the one logged on disable.
		List<String> log = log();
		server.stop();
		assertEquals(List.of("[UserReputation] v1.0 by sampleauthor has been disabled."), log);
	}

	@Test
	void repShowsAnotherPlayersTotalOnesOwnAndZeroForUnknown() throws Exception {
		start();
		type("miner /posrep builder");
		type("builder /posrep miner");
		// The name is matched in any case and reported in lowercase: "Builder" is shown as
		// builder.
		assertEquals("[farmer] builder has: 1 reputation.", type("farmer /rep Builder"));
		// With no argument the sender's own total is shown.
		assertEquals("[miner] miner has: 1 reputation.", type("miner /rep"));
		assertEquals("[miner] nobody has: 0 reputation.", type("miner /rep nobody"));
	}

	@Test
	void posrepAddsTheSettingRecordsTheGiverAndIsSaved() throws Exception {
		writeConfig("settings:\n  posrepamount: 5\n");
		start();
		assertEquals("[miner] [UserReputation] You have added 5 rep to builder", type("miner /posrep Builder"));
		// A second start on the same folder, so the 5 seen below must have been saved.
		start();
		assertEquals("[farmer] builder has: 5 reputation.", type("farmer /rep builder"));
		// The voter list under "<target>-givenby" begins with a fixed placeholder entry, followed
		// by the giver.
		assertEquals(List.of("UserReputationSystemPlaceHolder", "miner"),
				server.getPluginManager().getPlugin("UserReputation").getConfig().getStringList("reputation.user.builder-givenby"));
	}

	@Test
	void negrepSubtractsTheSettingBelowZero() throws Exception {
		writeConfig("settings:\n  negrepamount: 3\n");
		start();
		assertEquals("[miner] [UserReputation] You have removed 3 rep from builder", type("miner /negrep builder"));
		// 0 - 3 gives -3: a total can go below zero.
		assertEquals("[miner] builder has: -3 reputation.", type("miner /rep builder"));
	}

	@Test
	void rephelpAndRepaboutAnswerPlayersAndTheConsole() throws Exception {
		start();
		String help = "Commands Available: /rep, /posrep, /negrep, /rephelp, (Admin Only: /repreload)";
		assertEquals("[builder] [UserReputation Help]\n[builder] " + help, type("builder /rephelp"));
		assertEquals("[builder] [UserReputation]\n[builder] Version: 1.0\n[builder] Author: sampleauthor", type("builder /repabout"));
		List<String> log = log();
		// A line starting with "/" is typed by the console.
		type("/rephelp");
		type("/repabout");
		assertEquals(List.of("[UserReputation Help]", help, "[UserReputation]", "Version: 1.0", "Author: sampleauthor"), log);
	}

	@Test
	void repreloadTakesAHandEditIntoEffect() throws Exception {
		start();
		type("miner /posrep builder");
		// Replaces the whole file, so miner's earlier vote is gone and builder's total is 7.
		writeConfig("reputation:\n  user:\n    builder: 7\n");
		assertEquals("[admin] [UserReputation] Your config file has been reloaded.", type("admin /repreload"));
		assertEquals("[miner] builder has: 7 reputation.", type("miner /rep builder"));

		//From the console too
		writeConfig("reputation:\n  user:\n    builder: 9\n");
		List<String> log = log();
		type("/repreload");
		assertEquals(List.of("[UserReputation] Your config file has been reloaded."), log);
		assertEquals("[miner] builder has: 9 reputation.", type("miner /rep builder"));
	}

	@Test
	void apiReadsTheStoredTotalForANameInAnyCase() throws Exception {
		start();
		type("miner /posrep builder");
		// "BuilDer" finds the total stored for builder.
		assertEquals(1, API.getReputation("BuilDer"));
	}

	@Test
	void voteRules() throws Exception {
		start();
		//One vote per giver per target, shared by /posrep and /negrep
		type("miner /posrep builder");
		assertEquals("[miner] [UserReputation] " + ALREADY, type("miner /posrep builder"));
		assertEquals("[miner] [UserReputation] " + ALREADY, type("miner /negrep builder"));

		//No vote for oneself, whatever the case
		assertEquals("[Miner] [UserReputation] Nice try, but you can't give yourself rep.", type("Miner /posrep miNER"));
		assertEquals("[miner] [UserReputation] Nice try, but you can't remove rep from yourself.", type("miner /negrep Miner"));

		//A name holding the path separator, or a wrong number of arguments, gets the usage
		assertEquals("[miner] [UserReputation] Usage: /posrep [Username]", type("miner /posrep a.b"));
		assertEquals("[miner] [UserReputation] Usage: /negrep [Username]", type("miner /negrep a.b"));
		//So does one ending in "-givenby", which would overwrite builder's voter list
		assertEquals("[farmer] [UserReputation] Usage: /posrep [Username]", type("farmer /posrep builder-givenby"));
		assertEquals("[farmer] [UserReputation] Usage: /negrep [Username]", type("farmer /negrep Builder-Givenby"));
		assertEquals("[miner] [UserReputation] Usage: /posrep [Username]", type("miner /posrep"));
		assertEquals("[miner] [UserReputation] Usage: /negrep [Username]", type("miner /negrep farmer builder"));
		// After every refusal, builder still holds only miner's single vote and miner holds none.
		assertEquals(1, API.getReputation("builder"));
		assertEquals(0, API.getReputation("miner"));
	}

	@Test
	void refusalsWithoutPermissionAndFromTheConsole() throws Exception {
		start();
		//Every player here holds UserReputation.positive and .negative, so this one is made by hand
		List<String> told = new ArrayList<String>();
		// Denies every permission, so each command below must stop at the permission check.
		Player denied = new Player() {
			public String getName() {
				return "griefer";
			}

			public void sendMessage(String message) {
				// Strips the section sign and its colour character, as the server's own players
				// do.
				told.add(message.replaceAll("\u00a7.", ""));
			}

			public boolean hasPermission(String permission) {
				return false;
			}
		};
		UserReputation plugin = (UserReputation) server.getPluginManager().getPlugin("UserReputation");
		for (String command : List.of("posrep", "negrep", "repreload")) {
			// Called directly because dispatch only builds its own players; the "builder" argument
			// rules out a refusal caused by missing arguments.
			plugin.onCommand(denied, new Command(command), command, new String[] { "builder" });
		}
		assertEquals(Collections.nCopies(3, "[UserReputation] You do not have permission to use this command."), told);

		//The console may not use /rep, /posrep or /negrep
		List<String> log = log();
		type("/rep builder");
		type("/posrep builder");
		type("/negrep builder");
		assertEquals(List.of("[UserReputation] Only a player can check user reputations.", "[UserReputation] Only a player can rep a user.",
				"[UserReputation] Only a player can rep a user."), log);
		assertEquals(0, API.getReputation("builder"));
	}

	@Test
	void apiGivesZeroForABlankNameAndWithoutThePlugin() throws Exception {
		start();
		type("miner /posrep builder");
		assertEquals(0, API.getReputation(""));
		// A new Server with no plugin loaded replaces the one Bukkit returns, so the API can no
		// longer find the stored total.
		new Server(folder, System.out, List.of());
		assertEquals(0, API.getReputation("builder"));
	}
}
