package daltevex.chemtools.utils;

/**
 * May be used to save object queue structures.
 *
 */
public class Queue
{
    private Object[] m_content = new Object[30];
    
    private int top = 0;
    
    private void increase()
    {
        Object [] ncontent = new Object[m_content.length + 10];
        System.arraycopy(m_content, 0, ncontent, 0, m_content.length);
        m_content = ncontent;
    }
    
    /**
     * Add object to the end of the queue.
     */
    public void push(Object obj)
    {
        // Grows by 10 slots before the last slot would be used, keeping one spare for the shift in
        // pop.
        if (top + 1 == m_content.length)
        {
            increase();
        }
        m_content[top] = obj;
        top++;
    }
    
    public Object pop()
    {
        if (top == 0)return null;
        Object obj = m_content[0];
        // Shifts all elements down, so pop costs time linear in the queue length.
        for (int i = 0;i < top;i++)m_content[i] = m_content[i+1];
        m_content[top] = null;
        top--;
        return obj;
    }
}
