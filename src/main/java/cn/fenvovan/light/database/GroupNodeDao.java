/*
 * Stores and restores a per-group ordering of mesh nodes in tb_node_serialize: one row per node
 * with its hex uuid, the group address and a zero-based sequence. saveGroupNodes replaces a
 * group's whole ordering. getNodesInGroup takes live Node objects and returns them sorted by the
 * stored sequence, with nodes that have no stored row appended after. Both key nodes by
 * CommonUtils.bytesToHex of the Node uuid, so what is saved and what is looked up must use that
 * same encoding.
 */
package cn.fenvovan.light.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.fenvovan.light.utils.CommonUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//节点顺序
public class GroupNodeDao {
    private String tableName = "tb_node_serialize";
    private DatabaseManager databaseManager;
    private Context context;

    public GroupNodeDao(Context context) {
        this.context = context;
        databaseManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    /**
     * Only nodes that have composition data take part; any other node is left out of the result.
     * For example, if group 5 has stored rows A (sequence 0) and B (sequence 1), and the input is
     * {B, C, A} with all three configured, the result is A, B, then C. Null or empty input returns
     * an empty list without opening the database.
     */
    public List<Node> getNodesInGroup(Set<Node> nodes, int groupId) {
        List<Node> nodesInGroup = new ArrayList<>();
        if (nodes != null && nodes.size() > 0) {
            SQLiteDatabase sqLiteDatabase = databaseManager.openReadableDatabase();

            Map<String, Node> nodeMap = new HashMap<>();
            StringBuilder uuidToSearch = new StringBuilder();
            uuidToSearch.append("(");
            boolean hasNodes = false;
            for (Node orgNode : nodes) {
                if (orgNode.getDeviceCompositionData() != null) {  //已配置过的节点
                    String address = CommonUtils.bytesToHex(orgNode.getUuid());
                    nodeMap.put(address, orgNode);
                    uuidToSearch.append("'");
                    uuidToSearch.append(address);
                    uuidToSearch.append("',");
                    hasNodes = true;
                }
            }
            // Drops the trailing comma and closes the IN list, so ('A','B', becomes ('A','B').
            if (hasNodes) {
                uuidToSearch = new StringBuilder(uuidToSearch.substring(0, uuidToSearch.length() - 1) + ")");

                Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where groupAddress=? and uuid in " + uuidToSearch + " order by sequence asc", new String[]{"" + groupId});
                while (cursor.moveToNext()) {
                    String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
                    Node node = nodeMap.get(uuid);
                    if (node != null) {
                        nodesInGroup.add(node);
                        // Removing each matched entry leaves nodeMap holding only nodes that have
                        // no stored row. It also keeps a node from being added twice if its uuid
                        // appears in more than one row.
                        nodeMap.remove(uuid);
                    }
                }
                cursor.close();
                // Nodes with no stored row go last, in HashMap iteration order, which is
                // unspecified and can vary between calls.
                if (nodeMap.size() > 0) {
                    for (Map.Entry<String, Node> entry : nodeMap.entrySet()) {
                        Node node = entry.getValue();
                        if (node != null) {
                            nodesInGroup.add(node);
                        }
                    }
                }
            }
            databaseManager.release();
        }

        return nodesInGroup;
    }

    /**
     * Deletes the group's rows first, so passing null or an empty list clears the group's
     * ordering. Elements must be hex uuid Strings or Node objects, since anything else fails the
     * cast. Each element's list index becomes its sequence, so index 0 sorts first when the
     * ordering is read back.
     */
    public void saveGroupNodes(List<?> nodes, int groupId) {
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        sqLiteDatabase.execSQL("delete from " + tableName + " where groupAddress=?", new String[]{"" + groupId});
        if (nodes != null && nodes.size() > 0) {
            StringBuilder addTemplate = new StringBuilder("insert into " + tableName + " (uuid,groupAddress,sequence) values ");
            for (int i = 0; i < nodes.size(); i++) {
                Object o = nodes.get(i);
                String uuid = o instanceof String ? (String) o : CommonUtils.bytesToHex(((Node) o).getUuid());
                addTemplate.append("('");
                // Single quotes inside the uuid are doubled so that they stay part of the SQL
                // string literal.
                addTemplate.append(String.valueOf(uuid).replace("'", "''"));
                addTemplate.append("',");
                addTemplate.append(groupId);
                addTemplate.append(",");
                addTemplate.append(i);
                addTemplate.append("),");
            }
            // Cuts the trailing comma so that all rows go in one multi-row INSERT, e.g.
            // ('A',5,0),('B',5,1).
            StringBuilder combined = new StringBuilder(addTemplate.substring(0, addTemplate.length() - 1));
            sqLiteDatabase.execSQL("" + combined);
        }
        databaseManager.release();
    }
}
