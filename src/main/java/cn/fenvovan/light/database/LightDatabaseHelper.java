/*
 * Describes the app's SQLite tables as data and builds their SQL from it. The constructor fills
 * one String array per table, with each row holding column name, SQL type, default value and an
 * optional PK marker, then registers each array with a table name and a version number. onCreate
 * turns every registered schema into a CREATE TABLE statement. onUpgrade revisits only tables
 * tagged newer than the stored version, adding missing columns or rebuilding the table when it is
 * empty or cannot be read. Tables are created and checked in the order they are registered.
 */
package cn.fenvovan.light.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LightDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raw list of TableSchema entries, so the loops below cast each element back.
     */
    private List tables;
    private String[][] projectColumns;
    private String[][] nodeColumns;
    private String[][] keyColumns;
    private String[][] keyValColumns;
    private String[][] sequenceColumns;
    private String[][] sequenceKeyColumns;
    private String[][] dorraNexLocalColumns;
    private String[][] lightMapModeColumns;
    private String[][] lightMapModeDetailColumns;
    private String[][] nodeInfoColumns;
    private String[][] spColumns;
    private String[][] lastDataColumns;
    private String[][] nodeSerializeColumns;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public LightDatabaseHelper(Context context) {
        // The database file is light.db at schema version 22; SQLiteOpenHelper runs onCreate for a
        // new file and onUpgrade when the stored version is lower.
        super(context, "light.db", null, 22);

        tables = new ArrayList<>();
        // Each row is {name, type, default, PK flag}; an empty or null default is written as ''
        // and only the literal PK in the fourth slot makes a column the autoincrement primary key.
        lastDataColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"data", "TEXT", "", null},
                {"keyId", "INTEGER", "0", null},
                {"uuid", "TEXT", "", null}
        };

        spColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"keyString", "TEXT", "", null},
                {"valString", "TEXT", "", null},
                {"valInteger", "INTEGER", "0", null},
                {"valLong", "LONG", "0", null},
                {"valFloat", "FLOAT", "0", null},
                {"valDouble", "DOUBLE", "0", null},
                {"valBoolean", "INTEGER", "0", null}
        };

        nodeInfoColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"productLine", "TEXT", "", null},
                {"name", "TEXT", "", null},
                {"address", "TEXT", "", null},
                {"uuid", "TEXT", "", null},
                {"bleVerName", "TEXT", "", null},
                {"ctlVerName", "TEXT", "", null},
                {"type", "TEXT", "", null},
                {"bleVerCode", "INTEGER", "0", null},
                {"ctlVerCode", "INTEGER", "0", null},
                {"battery", "INTEGER", "0", null},
                {"refreshTime", "LONG", "0", null},
                {"mode", "INTEGER", "0", null},
                {"intensity", "FLOAT", "0", null},
                {"curve", "INTEGER", "0", null},
                {"isLightOn", "INTEGER", "0", null},
                {"isOnline", "INTEGER", "0", null},
                {"cctMin", "INTEGER", "2700", null},
                {"cctMax", "INTEGER", "10000", null},
                {"isCCTExpanded", "INTEGER", "0", null}
        };

        // groupAddress has an empty default here, so it becomes DEFAULT '' on an INTEGER column.
        nodeSerializeColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"uuid", "TEXT", "", null},
                {"groupAddress", "INTEGER", "", null},
                {"sequence", "INTEGER", "1", null}
        };

        projectColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"address", "LONG", "0", null},
                {"playMode", "TEXT", "LOOP_LIST", null},
                {"createTime", "LONG", "0", null},
                {"sequence", "INTEGER", "0", null},
        };

        nodeColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"},
                {"name", "TEXT", "", null},
                {"groupAddress", "INTEGER", "0", null},
                {"address", "TEXT", "", null},
                {"isRefresh", "INTEGER", "1", null},
                {"createTime", "LONG", "0", null}
        };

        keyColumns = new String[][]{
                {"keyId", "INTEGER", "1", "PK"},
                {"groupAddress", "INTEGER", "0", null},
                {"name", "TEXT", "", null},
                {"color", "INTEGER", "0", null},
                {"kfId", "INTEGER", "1", null},
                {"queue", "INTEGER", "1", null},
                {"extra", "TEXT", "", null}
        };

        keyValColumns = new String[][]{
                {"kvId", "INTEGER", "1", "PK"},
                {"keyId", "INTEGER", "0", null},
                {"macAddress", "TEXT", "", null},
                {"keyType", "TEXT", "", null},
                {"intensity", "FLOAT", "0", null},
                {"hue", "INTEGER", "0", null},
                {"sat", "INTEGER", "100", null},
                {"red", "INTEGER", "0", null},
                {"green", "INTEGER", "0", null},
                {"blue", "INTEGER", "0", null},
                {"white", "INTEGER", "0", null},
                {"cct", "INTEGER", "5600", null},
                {"gm", "FLOAT", "0", null},
                {"speed", "FLOAT", "0", null},
                {"offzet", "INTEGER", "0", null},
                {"frequency", "INTEGER", "0", null},
                {"minIntensityLevel", "INTEGER", "0", null},
                {"fadingCctHsi", "INTEGER", "0", null},
                {"decay", "FLOAT", "0", null},
                {"pointX", "FLOAT", "0", null},
                {"pointY", "FLOAT", "0", null},
                {"pauseDuration", "FLOAT", "0", null},
                {"colorCombinations", "INTEGER", "0", null},
                {"colorVariety", "INTEGER", "0", null},
                {"cctRange", "INTEGER", "0", null},
                {"flashPatterns", "INTEGER", "0", null},
                {"direction", "INTEGER", "0", null},
                {"calibratedMode", "INTEGER", "0", null},
                {"flashType", "INTEGER", "0", null},
                {"gelLeeRos", "INTEGER", "0", null},
                {"gelKMode", "INTEGER", "0", null},
                {"cardNumber", "INTEGER", "0", null},
                {"dimmingCurve", "INTEGER", "0", null},
                {"lightOn", "INTEGER", "1", null},
                {"insertTime", "LONG", "0", null}
        };

        sequenceColumns = new String[][]{
                {"seqId", "INTEGER", "1", "PK"},
                {"groupAddress", "INTEGER", "0", null},
                {"name", "TEXT", "", null},
                {"color", "INTEGER", "0", null},
                {"fadeTime", "FLOAT", "0", null},
                {"holdTime", "FLOAT", "0", null},
                {"timeEnable", "INTEGER", "0", null},
                {"queue", "INTEGER", "1", null},
        };

        sequenceKeyColumns = new String[][]{
                {"skId", "INTEGER", "1", "PK"},
                {"keyId", "INTEGER", "0", null},
                {"seqId", "INTEGER", "0", null},
                {"fadeTime", "FLOAT", "0", null},
                {"holdTime", "FLOAT", "0", null},
                {"queue", "INTEGER", "1", null},
        };

        dorraNexLocalColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"}, // PK
                {"templateId", "INTEGER", "0", null},
                {"data", "TEXT", "", null},
                {"coverView", "TEXT", "", null},
                {"title", "TEXT", "", null},
                {"userId", "INTEGER", "0", null},
                {"status", "TEXT", "draft", null},
                {"editTime", "LONG", "0", null}
        };

        lightMapModeColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"}, // PK
                {"groupAddress", "INTEGER", "0", null},
                {"modeName", "TEXT", "", null},
                {"modeNo", "INTEGER", "1", null}
        };

        // intensity has a null default, which buildCreateTableSql and buildAddColumnSql both turn
        // into ''.
        lightMapModeDetailColumns = new String[][]{
                {"id", "INTEGER", "1", "PK"}, // PK
                {"modeId", "INTEGER", "0", null},
                {"macAddress", "TEXT", "", null},
                {"keyType", "TEXT", "", null},
                {"intensity", "FLOAT", null, null},
                {"hue", "INTEGER", "0", null},
                {"sat", "INTEGER", "100", null},
                {"red", "INTEGER", "0", null},
                {"green", "INTEGER", "0", null},
                {"blue", "INTEGER", "0", null},
                {"white", "INTEGER", "100", null},
                {"cct", "INTEGER", "5600", null},
                {"gm", "FLOAT", "0", null},
                {"speed", "FLOAT", "0", null},
                {"offzet", "INTEGER", "0", null},
                {"frequency", "INTEGER", "0", null},
                {"minIntensityLevel", "INTEGER", "0", null},
                {"fadingCctHsi", "INTEGER", "0", null},
                {"decay", "FLOAT", "0", null},
                {"pointX", "FLOAT", "0.3", null},
                {"pointY", "FLOAT", "0.3", null},
                {"pauseDuration", "FLOAT", "0", null},
                {"colorCombinations", "INTEGER", "0", null},
                {"colorVariety", "INTEGER", "0", null},
                {"cctRange", "INTEGER", "0", null},
                {"flashPatterns", "INTEGER", "0", null},
                {"direction", "INTEGER", "0", null},
                {"calibratedMode", "INTEGER", "0", null},
                {"flashType", "INTEGER", "0", null},
                {"gelLeeRos", "INTEGER", "0", null},
                {"gelKMode", "INTEGER", "0", null},
                {"cardNumber", "INTEGER", "0", null},
                {"dimmingCurve", "INTEGER", "0", null},
                {"lightOn", "INTEGER", "1", null},
                {"insertTime", "LONG", "0", null}
        };

        // Must run after every column array above is assigned, since each TableSchema keeps the
        // array reference it is given and would otherwise hold null.
        createTables();
    }

    /**
     * 登记各数据表格式
     */
    private void createTables() {
        // The third argument is the database version this table belongs to; onUpgrade compares it
        // with the old and new versions to decide whether to touch the table.
        tables.add(new TableSchema("tb_last_data", lastDataColumns, 10));
        tables.add(new TableSchema("tb_sp", spColumns, 8));
        tables.add(new TableSchema("tb_node_info", nodeInfoColumns, 21));
        tables.add(new TableSchema("tb_node_serialize", nodeSerializeColumns, 21));
        tables.add(new TableSchema("tb_project", projectColumns, 20));
        tables.add(new TableSchema("tb_node", nodeColumns, 1));
        tables.add(new TableSchema("tb_key", keyColumns, 11));
        tables.add(new TableSchema("tb_key_val", keyValColumns, 19));
        tables.add(new TableSchema("tb_sequence", sequenceColumns, 3));
        tables.add(new TableSchema("tb_sequence_key", sequenceKeyColumns, 3));
        tables.add(new TableSchema("tb_light_plan_local", dorraNexLocalColumns, 14));
        tables.add(new TableSchema("tb_light_map_mode", lightMapModeColumns, 16));
        tables.add(new TableSchema("tb_light_map_mode_detail", lightMapModeDetailColumns, 19));
    }

    /**
     * 创建新增单列语句
     *
     * @param schema 数据表格式
     * @param column 列格式
     */
    private String buildAddColumnSql(TableSchema schema, String[] column) {
        String sql = "";

        sql += "ALTER TABLE " + schema.getName() + " ADD ";

        // SQLite refuses to add a NOT NULL column without a non-null default, so an empty or null
        // default is replaced by the empty string literal.
        String defValue = TextUtils.isEmpty(column[2]) ? "''" : column[2];
        // The PK flag is not used here; for example, {"cctMin","INTEGER","2700",null} on
        // tb_node_info gives "ALTER TABLE tb_node_info ADD cctMin INTEGER NOT NULL DEFAULT 2700;
        // ".
        sql += column[0] + " " + column[1] + " NOT NULL DEFAULT " + defValue + "; ";

        return sql;
    }

    /**
     * 创建数据表语句
     *
     * @param schema 数据表格式
     */
    private String buildCreateTableSql(TableSchema schema) {
        String sql = "";
        String[][] columns = schema.getColumns();

        // IF NOT EXISTS lets this run against a table that already exists without error, which the
        // catch in onUpgrade relies on.
        sql += "CREATE TABLE IF NOT EXISTS " + schema.getName() + " (";

        // Worked example for tb_node_serialize: id INTEGER NOT NULL DEFAULT 1 PRIMARY KEY
        // AUTOINCREMENT, uuid TEXT NOT NULL DEFAULT '', groupAddress INTEGER NOT NULL DEFAULT '',
        // sequence INTEGER NOT NULL DEFAULT 1, all inside one pair of parentheses.
        for (int i = 0; i < columns.length; i++) {
            String[] column = columns[i];
            String defValue = TextUtils.isEmpty(column[2]) ? "''" : column[2];
            sql += column[0];
            sql += " ";
            sql += column[1];
            sql += " NOT NULL DEFAULT " + defValue;

            String isPK = column[3];

            // The marker match ignores case, so pk works too; any other value, including null,
            // leaves the column a plain one.
            if (isPK != null && isPK.equalsIgnoreCase("PK")) {
                sql += " PRIMARY KEY AUTOINCREMENT";
            }

            // The separator goes after every column but the last, so no trailing comma reaches
            // SQLite.
            if (i < columns.length - 1) {
                sql += ", ";
            }
        }

        sql += ")";

        return sql;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates every registered table regardless of its version number, since a new file has
        // none of them.
        for (Object tb : tables) {
            sqLiteDatabase.execSQL(buildCreateTableSql((TableSchema) tb));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (Object tb : tables) {
            TableSchema schema = (TableSchema) tb;

            // A table is handled when it was introduced after the old version or is tagged with
            // the new one. From 19 to 22 that selects tb_project (20), tb_node_info (21) and
            // tb_node_serialize (21); from 21 to 22 no table qualifies, since none is tagged above
            // 21.
            if (schema.getVersion() > oldVersion || schema.getVersion() == newVersion) {
                Cursor cursor;

                try {
                    // Fetches at most one row, which is enough to tell whether the table holds
                    // data and to read its current column names; a missing table makes this throw,
                    // and the catch then creates it.
                    cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + schema.getName() + " LIMIT 0,1", null);

                    // 表中有数据时，补齐缺少的列
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            String[] columnNames = cursor.getColumnNames(); // 已存在的列名
                            String[][] newColumns = schema.getColumns(); // 新版本的列名
                            List addColumn = new ArrayList();

                            // Compares names only, case-sensitively; a column whose type or
                            // default changed in the schema keeps its old definition, and columns
                            // dropped from the schema stay in the table.
                            for (String[] name : newColumns) {
                                boolean isExist = false;

                                for (String columnName : columnNames) {
                                    if (name[0].equals(columnName)) {
                                        isExist = true;
                                        break;
                                    }
                                }

                                if (!isExist) {
                                    addColumn.add(name);
                                }
                            }

                            // Each missing column goes in its own ALTER TABLE statement, in schema
                            // order.
                            if (addColumn.size() > 0) {
                                for (Object sql : addColumn) {
                                    sqLiteDatabase.execSQL(buildAddColumnSql(schema, (String[]) sql));
                                }
                            }
                        }
                    } else {
                        // 表为空，先删除，再新建
                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + schema.getName());
                        // Rebuilding an empty table applies the full current definition, including
                        // type, default and key changes that adding columns cannot make.
                        sqLiteDatabase.execSQL(buildCreateTableSql(schema));
                    }

                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a missing table or a rejected ALTER, lands here; CREATE
                    // TABLE IF NOT EXISTS then builds the table only when it is absent and does
                    // nothing to one that exists.
                    sqLiteDatabase.execSQL(buildCreateTableSql(schema));
                }
            }
        }
    }

    /**
     * 数据表格式
     */
    private class TableSchema {
        private String name; // 数据表名称
        private String[][] columns; // 列名
        private int version; // 此表对应的数据库版本

        /**
         * 构造器
         *
         * @param name    数据表名
         * @param columns 数据表列
         * @param version 版本号
         */
        public TableSchema(String name, String[][] columns, int version) {
            this.name = name;
            this.columns = columns;
            this.version = version;
        }

        /**
         * Returns the array given to the constructor, not a copy, so edits to it change the schema
         * used to build SQL.
         */
        public String[][] getColumns() {
            return columns;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }
    }
}
