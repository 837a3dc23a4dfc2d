/*
 * Package-private pair of a data stream item's ID bytes and value bytes.
 */
package unnamed;

/**
 * 数据流项：数据流ID及其值
 */
final class DataStreamItem
{
    byte[] itemId;

    byte[] value;

    DataStreamItem(DiagResultParser parser)
    {
    }
}
