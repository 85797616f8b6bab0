/*
 * Runs DBLayer's statement jobs against one in-memory Derby database registered once, all tests
 * sharing the static connection dc, so each test uses its own table names. Params and Rows act as
 * the executor callbacks, one feeding parameter sets and keeping update counts, the other binding
 * criteria and flattening rows. The sql helper commits after each statement, while query reads
 * through dc without committing, so it also sees rows dc has not committed.
 */
package com.sap.b1i.dblayer;

import static org.junit.jupiter.api.Assertions.*;

import com.sap.b1i.utilities.MemGrabber;

import java.lang.ref.WeakReference;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The statement jobs of DBLayer against an in-memory embedded Derby.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DBLayerTest {

	/**
	 * Column list for every CREATE TABLE here; table fills it with (1,a,10), (2,b,20), (3,c,30).
	 */
	static final String ROW = " (ID INT, NAME VARCHAR(20), NUM INT)";

	static DBLayer.DBConnection dc;

	/** Sets one parameter set after the other and keeps the update counts. */
	static class Params implements DBWriteStmntExecutor {
		Object sets[][];
		int next = 0;
		int counts[];

		Params(Object sets[][]) {
			this.sets = sets;
		}

		public boolean addAnotherParamSet(PreparedStatement pst) throws SQLException {
			// Binds the set at next to the 1-based placeholders and returns true while sets
			// remain: with two sets the first call returns true, the second false.
			Object set[] = sets[next++];
			for (int i = 0; i < set.length; i++)
				pst.setObject(i + 1, set[i]);
			return next < sets.length;
		}

		public boolean evalUpdateCounts(PreparedStatement pst, int counts[]) {
			// Kept for the assertions; two inserted sets give {1, 1}.
			this.counts = counts;
			return false;
		}
	}

	/** Sets the criteria and keeps each row as its columns joined by blanks. */
	static class Rows implements DBReadStmntExecutor {
		Object criteria[];
		List rows = new ArrayList();

		Rows(Object criteria[]) {
			this.criteria = criteria;
		}

		public void setSelCriteria(PreparedStatement pst) throws SQLException {
			for (int i = 0; i < criteria.length; i++)
				pst.setObject(i + 1, criteria[i]);
		}

		public void evalResultSet(PreparedStatement pst, ResultSet res) throws SQLException {
			while (res.next()) {
				// A NULL in a later column is appended as the text "null", as in the left join's
				// "b null".
				StringBuffer row = new StringBuffer(res.getString(1));
				for (int i = 2; i <= res.getMetaData().getColumnCount(); i++)
					row.append(" ").append(res.getString(i));
				rows.add(row.toString());
			}
		}
	}

	@BeforeAll
	static void register() throws SQLException {
		DBLayer.registerRDBMS("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:dbl;create=true", "APP", "app", "app");
		dc = DBLayer.getDBConnection();
	}

	static void sql(String text) throws SQLException {
		Statement st = dc.getConnection().createStatement();
		st.execute(text);
		st.close();
		dc.Commit();
	}

	static List query(String text) throws SQLException {
		Rows r = new Rows(new Object[0]);
		Statement st = dc.getConnection().createStatement();
		r.evalResultSet(null, st.executeQuery(text));
		st.close();
		return r.rows;
	}

	static void table(String name) throws SQLException {
		sql("CREATE TABLE " + name + ROW);
		sql("INSERT INTO " + name + " VALUES (1, 'a', 10), (2, 'b', 20), (3, 'c', 30)");
	}

	/**
	 * Order 1 makes this run before the unannotated tests, which keep the default order.
	 */
	@Test
	@Order(1)
	void insertWritesEachParamSet() throws SQLException {
		sql("CREATE TABLE INS" + ROW);
		DBLayer.registerInsertStmntDefn(new InsertStmntDefn("ins", "INS", 3));
		assertEquals("INSERT INTO APP.INS VALUES (?, ?, ?)", dc.getInsertStmntTxt("ins"));
		Params p = new Params(new Object[][] {{1, "a", 10}, {2, "b", 20}});
		dc.getInsertStmnt("ins", 1).execute(p);
		dc.Commit();
		assertArrayEquals(new int[] {1, 1}, p.counts);
		assertEquals(List.of("1 a 10", "2 b 20"), query("SELECT * FROM INS ORDER BY ID"));
	}

	@Test
	void connectCommitRollbackCheckDispose() throws SQLException {
		sql("CREATE TABLE TX" + ROW);
		DBLayer.registerInsertStmntDefn(new InsertStmntDefn("tx", "TX", 3));
		DBLayer.DBConnection c = DBLayer.getDBConnection();
		assertTrue(c.checkSanity());
		InsertStmnt ins = c.getInsertStmnt("tx", 0);
		ins.execute(new Params(new Object[][] {{1, "kept", 1}}));
		c.Commit();
		ins.execute(new Params(new Object[][] {{2, "gone", 2}}));
		// Only the uncommitted second row is undone; the committed first stays.
		c.Rollback();
		assertEquals(List.of("1 kept 1"), query("SELECT * FROM TX"));
		c.dispose();
		assertFalse(c.checkSanity());
	}

	@Test
	void messagesComeFromTheBundle() {
		for (int i = 0; i <= 37; i++) {
			// Builds three-digit keys, 7 giving "007" and 23 giving "023"; the check fails if
			// getMsg hands back the key itself.
			String key = (i < 10 ? "00" : "0") + i;
			assertNotEquals(key, DBLayer.getMsg(key));
		}
	}

	@Test
	void updateSetsFieldsWhereTheOperatorHolds() throws SQLException {
		table("UPD");
		DBLayer.registerUpdateStmntDefn(new UpdateStmntDefn("upd", "UPD", "NAME NUM", "ID", "GE"));
		// GE becomes >=, and the SET fields bind before the WHERE field, so {x, 99, 2} changes IDs
		// 2 and 3 and counts 2.
		assertEquals("UPDATE APP.UPD SET NAME=?, NUM=? WHERE ID>=?", dc.getUpdateStmntTxt("upd"));
		Params p = new Params(new Object[][] {{"x", 99, 2}});
		dc.getUpdateStmnt("upd", 0).execute(p);
		dc.Commit();
		assertArrayEquals(new int[] {2}, p.counts);
		assertEquals(List.of("1 a 10", "2 x 99", "3 x 99"), query("SELECT * FROM UPD ORDER BY ID"));
	}

	@Test
	void deleteRemovesWhereTheOperatorHolds() throws SQLException {
		table("DEL");
		DBLayer.registerDeleteStmntDefn(new DeleteStmntDefn("del", "DEL", "NUM", "GT"));
		// NUM > 15 removes the rows with 20 and 30, leaving ID 1.
		dc.getDeleteStmnt("del", 1).execute(new Params(new Object[][] {{15}}));
		dc.Commit();
		assertEquals(List.of("1 a 10"), query("SELECT * FROM DEL"));
	}

	@Test
	void selectFiltersWithOperatorsAndOrders() throws SQLException {
		table("SEL");
		sql("INSERT INTO SEL VALUES (4, 'dd', 40)");
		// The where fields pair with the operators in order, GT as >, LE as <=, LI as LIKE; the
		// leading minus sorts descending.
		DBLayer.registerSelectStmntDefn(new SelectStmntDefn("sel", "SEL", "NAME NUM", "NUM NUM NAME", "-NUM", "GT LE LI", 0));
		assertEquals("SELECT NAME, NUM FROM APP.SEL  WHERE NUM>? AND NUM<=? AND NAME LIKE ? ORDER BY NUM DESC",
			dc.getSelectStmntTxt("sel"));
		// NUM in (10, 40] and a one-character NAME keep b and c; dd fails the LIKE, a the GT.
		Rows r = new Rows(new Object[] {10, 40, "_"});
		dc.getSelectStmnt("sel").execute(r, 0);
		assertEquals(List.of("c 30", "b 20"), r.rows);
		r = new Rows(new Object[] {0, 40, "%"});
		// With 1 as second argument, only the first of the four matches in descending order, dd
		// 40, is expected.
		dc.getSelectStmnt("sel").execute(r, 1);
		assertEquals(List.of("dd 40"), r.rows);
	}

	@Test
	void selectJoinsTables() throws SQLException {
		table("JL");
		sql("CREATE TABLE JR" + ROW);
		sql("INSERT INTO JR VALUES (1, 'x', 0), (1, 'x', 0), (3, 'z', 0)");
		DBLayer.registerSelectStmntDefn(new SelectStmntDefn("left", "JL", "JR", "LJ", "ID", "ID", "EQ",
			"JL.NAME JR.NAME", "JL.NUM", "JL.ID", "GT", 0));
		Rows r = new Rows(new Object[] {15});
		dc.getSelectStmnt("left").execute(r, 0);
		// JL.ID > 15 keeps IDs 2 and 3; ID 2 has no JR partner, so LJ yields NULL for its JR.NAME.
		assertEquals(List.of("b null", "c z"), r.rows);
		DBLayer.registerSelectStmntDefn(new SelectStmntDefn("jo", "JL JR", "JL.NAME JR.NAME", "JL.ID JR.ID", "JL.NAME", "JO", -1));
		r = new Rows(new Object[0]);
		dc.getSelectStmnt("jo").execute(r, 0);
		// JR holds ID 1 twice, yet one "a x" is expected, and ID 2 without a partner is absent.
		assertEquals(List.of("a x", "c z"), r.rows);
	}

	@Test
	void garbageCollectDeletesUnreferencedRows() throws SQLException {
		table("GCT");
		sql("CREATE TABLE GCR" + ROW);
		sql("INSERT INTO GCR VALUES (2, 'r', 3)");
		DBLayer.registerGarbageCollectStmntDefn(new GarbageCollectStmntDefn("gcNum", "GCT", "ID NUM", "GCR", true));
		DBLayer.registerGarbageCollectStmntDefn(new GarbageCollectStmntDefn("gcId", "GCT", "ID", "GCR"));
		GarbageCollectStmnt gc = dc.getGarbageCollectStmnt("gcNum", 1);
		// Only GCT's ID 3 equals GCR's NUM of 3, and only that row is expected to remain, so two
		// go; the later job on ID alone finds no GCR ID 3 and removes it.
		gc.execute();
		assertEquals(2, gc.getAffectedRows());
		assertEquals(List.of("3 c 30"), query("SELECT * FROM GCT"));
		gc = dc.getGarbageCollectStmnt("gcId", 0);
		gc.execute();
		dc.Commit();
		assertEquals(1, gc.getAffectedRows());
		assertEquals(List.of(), query("SELECT * FROM GCT"));
	}

	@Test
	void batchHintDecidesWhenRowsAreWritten() throws SQLException {
		sql("CREATE TABLE BAT" + ROW);
		DBLayer.registerInsertStmntDefn(new InsertStmntDefn("bat", "BAT", 3));
		int hints[] = {0, 1, 2, 7};
		// Rows seen before each parameter set: with hint 0 the first row is written before the
		// second set is asked for, with 1, 2 or 7 nothing is written until all sets are in.
		String seenBefore[] = {"[0, 1]", "[0, 0]", "[0, 0]", "[0, 0]"};
		for (int h = 0; h < hints.length; h++) {
			final List seen = new ArrayList();
			// Counts BAT's rows through dc before delegating, so uncommitted rows are seen too.
			dc.getInsertStmnt("bat", hints[h]).execute(new Params(new Object[][] {{1, "a", 1}, {2, "b", 2}}) {
				public boolean addAnotherParamSet(PreparedStatement pst) throws SQLException {
					seen.add(Integer.valueOf(query("SELECT * FROM BAT").size()));
					return super.addAnotherParamSet(pst);
				}
			});
			assertEquals(seenBefore[h], seen.toString(), "batch hint " + hints[h]);
			assertEquals(2, query("SELECT * FROM BAT").size());
			dc.Rollback();
			// Rollback empties BAT, and disposing drops the cached statement so the next hint gets
			// a freshly built one.
			dc.disposeInsertStmnt("bat");
		}
	}

	@Test
	void statementCacheLetsGoWhenMemoryRunsShort() {
		DBLayer.registerInsertStmntDefn(new InsertStmntDefn("soft", "SOFT", 1));
		// A weak reference watches the statement without keeping it alive.
		WeakReference first = new WeakReference(dc.getInsertStmnt("soft", 0));
		assertSame(first.get(), dc.getInsertStmnt("soft", 0));
		// Filling the heap makes the collector clear soft references, so the cached statement is
		// gone and a new one is built.
		MemGrabber.exhaust(true);
		assertNotSame(first.get(), dc.getInsertStmnt("soft", 0));
		assertNull(dc.getInsertStmnt("unknown", 0));
	}
}
