/*
 * Groups a data stream system's ID bytes with its list of DataStreamItem entries.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 数据流系统：系统ID及其数据流项
 */
final class DataStreamSystem
{
    byte[] systemId;

    ArrayList<DataStreamItem> items;

    DataStreamSystem(DiagResultParser parser)
    {
    }
}
