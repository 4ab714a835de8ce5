package daltevex.chemtools.utils;

/**
 * May be used to save object stack structures without time cost operations in
 * standart java.util.Stack.
 *
 */
public class Stack
{
    
    private Object[] m_content = new Object[30];
    
    /**
     * The first push stores at index 1, so index 0 stays empty.
     */
    private int top = 0;
    
    private void increase()
    {
        Object [] ncontent = new Object[m_content.length + 10];
        System.arraycopy(m_content, 0, ncontent, 0, m_content.length);
        m_content = ncontent;
    }
    
    private void decrease()
    {
        if (m_content.length - 10 < 0)return;
        Object [] ncontent = new Object[m_content.length - 10];
        System.arraycopy(m_content, 0, ncontent, 0, ncontent.length);
        m_content = ncontent;
    }
    
    /**
     * Push object on top of the stack. Null is ignored.
     */
    public void push(Object obj)
    {
        // Null is not stored, which keeps a null pop result meaning an empty stack.
        if (obj == null)return;
        if (top+1 == m_content.length)
        {
            increase();
            top++;
            m_content[top] = obj;
        }
        else
        {
            top++;
            m_content[top] = obj;
        }
    }
    
    /**
     * Return top of object on stack. If no objects return null.
     *
     * @return object on top.
     */
    public Object pop()
    {
        if (top == 0)return null;
        Object obj = m_content[top];
        m_content[top] = null;
        top --;
        // Shrinks by 10 when exactly 20 slots lie above top.
        if (m_content.length - top == 20)decrease();
        return obj;
    }
    
    /**
     * Show size of stack.
     *
     * @return integer size of array of objects, that were put to stack.
     */
    public int size()
    {
        // Equals the element count because slot 0 is never used.
        return top;
    }
    
}
