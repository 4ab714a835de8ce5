package daltevex.chemtools.utils;

/**
 * May be used to save integer stack structures without time cost operations in
 * standart java.util.Stack.
 *
 */
public class IntStack
{
    /**
     * Value returned by pop for an empty stack, so a pushed value equal to it looks the same.
     */
    public static final int STACK_EMPTY = 0xefffffff;
    
    private int[] m_content = new int[30];
    
    /**
     * The first push stores at index 1; index 0 is never written by push.
     */
    private int top = 0;
    
    private void increase()
    {
        int [] ncontent = new int[m_content.length + 10];
        System.arraycopy(m_content, 0, ncontent, 0, m_content.length);
        m_content = ncontent;
    }
    
    private void decrease()
    {
        // Shrinks by 10 slots without checking whether top still fits.
        if (m_content.length - 10 < 0)return;
        int [] ncontent = new int[m_content.length - 10];
        System.arraycopy(m_content, 0, ncontent, 0, ncontent.length);
        m_content = ncontent;
    }
    
    /**
     * Push object on top of the stack.
     */
    public void push(int obj)
    {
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
     * Return top of object on stack. If no objects return STACK_EMPTY const.
     *
     * @return object on top.
     */
    public int pop()
    {
        if (top == 0)return STACK_EMPTY;
        int obj = m_content[top];
        m_content[top] = 0;
        top --;
        // Shrinks only when exactly 20 slots lie between top and the array end.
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
        // Returns the top index, which equals the count of pushed values because index 0 is
        // unused.
        return top;
    }
    
    /**
     * Makes all stack content in one string.
     */
    public String toString()
    {
        String ret = "";
        // Reports top+1 and includes the unused slot 0.
        ret += "size:" + (top+1);
        for (int i = 0;i < top+1;i++) ret += " [" + i + "]=" + m_content[i];
        return ret;
    }
    
}
