/*
 * Four shape kinds, named by letter, with no data beyond their order.
 */
package app.mode;

public enum ShapeType
{
    TypeA,
    TypeB,
    TypeC,
    TypeD;

    ShapeType()
    {
    }
}
